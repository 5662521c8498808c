/*
 * Pairs load by goods_sn and live_id with a view that gets a LivePathBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.LivePathBean

interface LivePathContract {
    interface Presenter {
        fun load(goods_sn: String, live_id: Int)
    }

    interface View {
        fun success(data: LivePathBean)
        fun error(msg: String)
        fun networkError()
    }
}
