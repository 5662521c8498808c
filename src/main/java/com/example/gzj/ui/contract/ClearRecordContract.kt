/*
 * Pairs load by one id with a clearSuccess string callback and two failure callbacks.
 */
package com.example.gzj.ui.contract

interface ClearRecordContract {
    interface Presenter {
        fun load(id: Int)
    }

    interface View {
        fun clearSuccess(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
