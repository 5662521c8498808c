/*
 * Pairs load by limit and subject_id with errorListSuccess, which takes a QuestionListBean, plus
 * failure callbacks.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.QuestionListBean

interface ErrorListContract {
    interface Presenter {
        fun load(limit: Int, subject_id: Int)
    }

    interface View {
        fun errorListSuccess(data: QuestionListBean)
        fun error(msg: String)
        fun networkError()
    }
}
