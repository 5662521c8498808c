/*
 * Confirms an order for goods_sn with pay_type, coupon_code and is_check, returning an OrderBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.OrderBean
import com.example.gzj.presenter.OnLoadListener

interface ConfirmOrderLoadModel {
    fun load(listener: OnLoadListener<OrderBean>, goods_sn: String, pay_type: Int, coupon_code: String, is_check: Int)
}
