/*
 * Loads the LivePathBean for goods_sn and live_id for the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.LivePathBean
import com.example.gzj.presenter.OnLoadListener

interface LivePathLoadModel {
    fun load(listener: OnLoadListener<LivePathBean>, goods_sn: String, live_id: Int)
}
