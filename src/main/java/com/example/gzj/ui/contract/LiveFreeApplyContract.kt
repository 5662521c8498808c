/*
 * Pairs load by goods_sn with applySuccess and applyError callbacks plus networkError.
 */
package com.example.gzj.ui.contract

interface LiveFreeApplyContract {
    interface Presenter {
        fun load(goods_sn: String)
    }

    interface View {
        fun applySuccess(data: String)
        fun applyError(msg: String)
        fun networkError()
    }
}
