/*
 * Presenter loads a UserDataBean with no arguments; View has separate error and showFailed message
 * callbacks besides success and network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.UserDataBean

interface UserCenterContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: UserDataBean)
        fun error(msg: String)
        fun showFailed(msg: String)
        fun networkError()
    }
}
