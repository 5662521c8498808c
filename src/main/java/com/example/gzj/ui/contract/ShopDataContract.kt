/*
 * Presenter loads a ShopDataBean with no arguments; View receives it, an error message, or a
 * network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ShopDataBean

interface ShopDataContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: ShopDataBean)
        fun error(msg: String)
        fun networkError()
    }
}
