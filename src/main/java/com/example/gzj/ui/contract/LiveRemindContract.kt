/*
 * Pairs load by goods_sn with a remindSuccess string callback and two failure callbacks.
 */
package com.example.gzj.ui.contract

interface LiveRemindContract {
    interface Presenter {
        fun load(goods_sn: String)
    }

    interface View {
        fun remindSuccess(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
