/*
 * Pairs load by order_sn with statusSuccess, whose distinct name lets one class also implement
 * OrderDetailContract.View separately.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.OrderDetailBean

interface OrderStatusContract {
    interface Presenter {
        fun load(order_sn: String)
    }

    interface View {
        fun statusSuccess(data: OrderDetailBean)
        fun error(msg: String)
        fun networkError()
    }
}
