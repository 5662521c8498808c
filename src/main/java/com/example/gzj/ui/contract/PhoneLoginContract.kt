/*
 * Pairs load by mobile, area_code, code and an Int type with success and phoneLoginError
 * callbacks.
 */
package com.example.gzj.ui.contract

interface PhoneLoginContract {
    interface Presenter {
        fun load(mobile: String, area_code: String, code: String, type: Int)
    }

    interface View {
        fun success(data: String)
        fun phoneLoginError(msg: String)
        fun networkError()
    }
}
