/*
 * Pairs load by order_sn with a view that gets an OrderDetailBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.OrderDetailBean

interface OrderDetailContract {
    interface Presenter {
        fun load(order_sn: String)
    }

    interface View {
        fun success(data: OrderDetailBean)
        fun error(msg: String)
        fun networkError()
    }
}
