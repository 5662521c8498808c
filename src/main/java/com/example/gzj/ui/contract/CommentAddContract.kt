/*
 * Pairs load of goods_sn, content text and lib_details_id with a view that gets a string or a
 * failure.
 */
package com.example.gzj.ui.contract

interface CommentAddContract {
    interface Presenter {
        fun load(goods_sn: String, content: String, lib_details_id: Int)
    }

    interface View {
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
