/*
 * Pairs load by goods_sn with a view that receives a GoodsOrderBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.GoodsOrderBean

interface GoodsOrderContract {
    interface Presenter {
        fun load(goods_sn: String)
    }

    interface View {
        fun success(data: GoodsOrderBean)
        fun error(msg: String)
        fun networkError()
    }
}
