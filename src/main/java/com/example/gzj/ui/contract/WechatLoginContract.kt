/*
 * Presenter's load takes a code; View's loginSuccess receives a WechatLoginBean and loginError a
 * message, besides network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.WechatLoginBean

interface WechatLoginContract {
    interface Presenter {
        fun load(code: String)
    }

    interface View {
        fun loginSuccess(data: WechatLoginBean)
        fun loginError(msg: String)
        fun networkError()
    }
}
