/*
 * Presenter's load takes no arguments; View receives a plain string, an error, or a network
 * failure.
 */
package com.example.gzj.ui.contract

interface SignContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
