/*
 * Loads the selectable tags as a list of InformationListBean, with no input.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.presenter.OnLoadListener

interface SelectTagLoadModel {
    fun load(listener: OnLoadListener<List<InformationListBean>>)
}
