/*
 * Declares loading one QuestionListBean page for a given id, type, category and subject, reported
 * through an OnLoadListener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.presenter.OnLoadListener

interface PracticeQuestionLoadModel{

    fun load(listener: OnLoadListener<QuestionListBean>, id: Int, type_id: Int, cate: Int, page: Int, limit: Int, subjectId: Int)
}
