/*
 * Loads the status of order_sn as the same OrderDetailBean that the detail load returns.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.presenter.OnLoadListener

interface OrderStatusLoadModel {
    fun load(listener: OnLoadListener<OrderDetailBean>, order_sn: String)
}
