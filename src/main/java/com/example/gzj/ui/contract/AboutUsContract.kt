/*
 * Pairs an argument-free load with a view that gets a string or one of three failure callbacks.
 */
package com.example.gzj.ui.contract

interface AboutUsContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
        fun showFailed(msg: String)
    }
}
