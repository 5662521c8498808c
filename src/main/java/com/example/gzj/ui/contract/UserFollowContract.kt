/*
 * Presenter's load takes type, item_id and goods_sn; View's followSuccess and followError receive
 * strings, besides network failure.
 */
package com.example.gzj.ui.contract

interface UserFollowContract {
    interface Presenter {
        fun load(type: String, item_id: Int, goods_sn: String)
    }

    interface View {
        fun followSuccess(data: String)
        fun followError(msg: String)
        fun networkError()
    }
}
