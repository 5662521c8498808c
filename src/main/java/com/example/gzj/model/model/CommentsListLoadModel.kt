/*
 * Loads one page of CommentsBean for goods_sn and lib_details_id, sized by limit, through an
 * OnMultiLoadListener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.CommentsBean
import com.example.gzj.presenter.OnMultiLoadListener

interface CommentsListLoadModel {
    fun load(listener: OnMultiLoadListener<List<CommentsBean>>, goods_sn: String, lib_details_id: Int, page: Int, limit: Int)
}
