/*
 * Loads the questions of the exam with this id as a QuestionListBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.presenter.OnLoadListener

interface ExamDetailLoadModel {
    fun load(listener: OnLoadListener<QuestionListBean>, id: Int)
}
