/*
 * Presenter loads a page of ShopNoticeDataBean by page and limit; View receives it, an error
 * message, or a network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ShopNoticeDataBean

interface ShopNoticeContract {
    interface Presenter {
        fun load(page: Int, limit: Int)
    }

    interface View {
        fun success(data: ShopNoticeDataBean)
        fun error(msg: String)
        fun networkError()
    }
}
