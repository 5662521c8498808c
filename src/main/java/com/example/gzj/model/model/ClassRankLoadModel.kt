/*
 * Loads one page of classes for cate_id, ordered by sort, into an OnMultiLoadListener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.OnMultiLoadListener

interface ClassRankLoadModel {
    fun load(listener: OnMultiLoadListener<List<ClassDetailBean>>, cate_id: Int, sort: String, page: Int, limit: Int)
}
