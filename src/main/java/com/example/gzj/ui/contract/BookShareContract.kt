/*
 * Pairs load by goods_sn with share-named callbacks for a string result or an error.
 */
package com.example.gzj.ui.contract

interface BookShareContract {
    interface Presenter {
        fun load(goods_sn: String)
    }

    interface View {
        fun shareSuccess(data: String)
        fun shareError(msg: String)
        fun networkError()
    }
}
