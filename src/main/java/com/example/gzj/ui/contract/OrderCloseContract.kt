/*
 * Pairs load by order_sn with a view that gets a string or one of two failure callbacks.
 */
package com.example.gzj.ui.contract

interface OrderCloseContract {
    interface Presenter {
        fun load(order_sn: String)
    }

    interface View {
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
