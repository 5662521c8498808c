/*
 * Pairs load by mobile, area_code and an opt string with a view that gets a string or a failure.
 */
package com.example.gzj.ui.contract

interface MergeAccountContract {
    interface Presenter {
        fun load(mobile: String, area_code: String, opt: String)
    }

    interface View {
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
