/*
 * Declares loading a page of ClassDetailBean items for one goods_sn, reported through an
 * OnMultiLoadListener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.OnMultiLoadListener

interface QuestionListLoadModel{

    fun load(listener: OnMultiLoadListener<List<ClassDetailBean>>, goods_sn: String, page: Int, limit: Int)
}
