/*
 * Presenter loads a VipDataBean with no arguments; View receives it, an error message, or a
 * network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.VipDataBean

interface VipDataContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: VipDataBean)
        fun error(msg: String)
        fun networkError()
    }
}
