/*
 * Declares loading a page of ExamListBean items, filtered by mode, subject and menu, through an
 * OnMultiLoadListener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ExamListBean
import com.example.gzj.presenter.OnMultiLoadListener

interface ExamListLoadModel{

    fun load(listener: OnMultiLoadListener<List<ExamListBean>>, mode: Int, page: Int, limit: Int, subjectId: Int, menuId: Int)
}
