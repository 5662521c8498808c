/*
 * Pairs load by goods_sn, pay_type, coupon_code and is_check with a view that receives an
 * OrderBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.OrderBean

interface ConfirmOrderContract {
    interface Presenter {
        fun load(goods_sn: String, pay_type: Int, coupon_code: String, is_check: Int)
    }

    interface View {
        fun success(data: OrderBean)
        fun error(msg: String)
        fun networkError()
    }
}
