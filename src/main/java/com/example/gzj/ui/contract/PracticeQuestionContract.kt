/*
 * Pairs a paged practice-question load with view callbacks for one question bundle, an error
 * message, or a network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.QuestionListBean

interface PracticeQuestionContract {
    interface Presenter {
        fun load(id: Int, type_id: Int, cate: Int, page: Int, limit: Int, subjectId: Int)
    }

    interface View {
        fun success(data: QuestionListBean)
        fun error(msg: String)
        fun networkError()
    }
}
