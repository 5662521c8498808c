/*
 * Presenter loads a ClassDetailBean by goods_sn and id; View receives it, an error message, or a
 * network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ClassDetailBean

interface ResourcesDetailContract {
    interface Presenter {
        fun load(goods_sn: String, id: Int)
    }

    interface View {
        fun success(data: ClassDetailBean)
        fun error(msg: String)
        fun networkError()
    }
}
