/*
 * Pairs load by id, exam_id and use_time with a saveSuccess string callback and failures.
 */
package com.example.gzj.ui.contract

interface NextContinueContract {
    interface Presenter {
        fun load(id: Int, exam_id: Int, use_time: Int)
    }

    interface View {
        fun saveSuccess(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
