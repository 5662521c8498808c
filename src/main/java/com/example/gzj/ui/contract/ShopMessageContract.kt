/*
 * Presenter loads a page of ShopMessageDataBean by page and limit; View has separate error and
 * showFailed message callbacks besides success and network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ShopMessageDataBean

interface ShopMessageContract {
    interface Presenter {
        fun load(page: Int, limit: Int)
    }

    interface View {
        fun success(data: ShopMessageDataBean)
        fun error(msg: String)
        fun showFailed(msg: String)
        fun networkError()
    }
}
