/*
 * Loads one page of information for cate_id and type as an InforDataBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.InforDataBean
import com.example.gzj.presenter.OnLoadListener

interface InformationListLoadModel {
    fun load(listener: OnLoadListener<InforDataBean>, page: Int, limit: Int, cate_id: Int, type: Int)
}
