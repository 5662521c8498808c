/*
 * Pairs load by id and exam_id with a view that gets a QuestionListBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.QuestionListBean

interface LookParseContract {
    interface Presenter {
        fun load(id: Int, exam_id: Int)
    }

    interface View {
        fun success(data: QuestionListBean)
        fun error(msg: String)
        fun networkError()
    }
}
