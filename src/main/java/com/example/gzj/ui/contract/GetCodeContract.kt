/*
 * Pairs load by mobile, area_code and an Int type with getSuccess and getError callbacks.
 */
package com.example.gzj.ui.contract

interface GetCodeContract {
    interface Presenter {
        fun load(mobile: String, area_code: String, type: Int)
    }

    interface View {
        fun getSuccess(data: String)
        fun getError(msg: String)
        fun networkError()
    }
}
