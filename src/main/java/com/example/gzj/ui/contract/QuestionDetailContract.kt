/*
 * Pairs load by id and chapter_id with a view that gets one QuestionBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.QuestionBean

interface QuestionDetailContract {
    interface Presenter {
        fun load(id: Int, chapter_id: Int)
    }

    interface View {
        fun success(data: QuestionBean)
        fun error(msg: String)
        fun networkError()
    }
}
