/*
 * Pairs an argument-free load with geetSuccess, which takes a string, and three failure callbacks.
 */
package com.example.gzj.ui.contract

interface GeetestContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun geetSuccess(data: String)
        fun error(msg: String)
        fun showFailed(msg: String)
        fun networkError()
    }
}
