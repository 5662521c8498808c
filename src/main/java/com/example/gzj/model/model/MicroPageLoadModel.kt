/*
 * Loads the micro page at link as a HomeBean, like HomeLoadModel.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.HomeBean
import com.example.gzj.presenter.OnLoadListener

interface MicroPageLoadModel {
    fun load(listener: OnLoadListener<HomeBean>, link: String)
}
