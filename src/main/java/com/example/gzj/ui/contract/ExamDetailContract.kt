/*
 * Pairs load by one Int id with a view that receives a QuestionListBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.QuestionListBean

interface ExamDetailContract {
    interface Presenter {
        fun load(id: Int)
    }

    interface View {
        fun success(data: QuestionListBean)
        fun error(msg: String)
        fun networkError()
    }
}
