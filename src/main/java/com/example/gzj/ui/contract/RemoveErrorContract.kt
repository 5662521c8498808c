/*
 * Pairs load by type_id and question_id with a removeSuccess string callback and failures.
 */
package com.example.gzj.ui.contract

interface RemoveErrorContract {
    interface Presenter {
        fun load(type_id: Int, question_id: Int)
    }

    interface View {
        fun removeSuccess(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
