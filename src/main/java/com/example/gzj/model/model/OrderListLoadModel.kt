/*
 * Loads one page of orders with order_status as OrderDetailBean items through an
 * OnMultiLoadListener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.presenter.OnMultiLoadListener

interface OrderListLoadModel {
    fun load(listener: OnMultiLoadListener<List<OrderDetailBean>>, order_status: Int, page: Int, limit: Int)
}
