/*
 * Pairs load by goods_sn, coupon_code and is_check with a view that gets a GoodsOrderBean or
 * checkError.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.GoodsOrderBean

interface CheckPromoContract {
    interface Presenter {
        fun load(goods_sn: String, coupon_code: String, is_check: Int)
    }

    interface View {
        fun checkSuccess(data: GoodsOrderBean)
        fun checkError(msg: String)
        fun networkError()
    }
}
