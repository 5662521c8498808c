/*
 * Pairs load by goods_sn with a view that receives a ClassDetailBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ClassDetailBean

interface BookDetailContract {
    interface Presenter {
        fun load(goods_sn: String)
    }

    interface View {
        fun success(data: ClassDetailBean)
        fun error(msg: String)
        fun networkError()
    }
}
