/*
 * Pairs load by id and bank_id with a view that gets a string or a failure.
 */
package com.example.gzj.ui.contract

interface AddExamContract {
    interface Presenter {
        fun load(id: Int, bank_id: Int)
    }

    interface View {
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
