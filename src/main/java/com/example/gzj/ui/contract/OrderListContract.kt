/*
 * Pairs a paged load by order_status with a view that gets OrderDetailBean items plus a total
 * count.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.OrderDetailBean

interface OrderListContract {
    interface Presenter {
        fun load(order_status: Int, page: Int, limit: Int)
    }

    interface View {
        fun success(data: List<OrderDetailBean>, total: Int)
        fun error(msg: String)
        fun networkError()
    }
}
