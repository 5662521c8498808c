/*
 * Checks coupon_code against goods_sn, with the is_check flag, and returns the resulting
 * GoodsOrderBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.GoodsOrderBean
import com.example.gzj.presenter.OnLoadListener

interface CheckPromoLoadModel {
    fun load(listener: OnLoadListener<GoodsOrderBean>, goods_sn: String, coupon_code: String, is_check: Int)
}
