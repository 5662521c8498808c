/*
 * Pairs a paged load by goods_sn and lib_details_id with a view that gets CommentsBean items plus
 * a total count.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.CommentsBean

interface CommentsListContract {
    interface Presenter {
        fun load(goods_sn: String, lib_details_id: Int, page: Int, limit: Int)
    }

    interface View {
        fun success(data: List<CommentsBean>, total: Int)
        fun error(msg: String)
        fun networkError()
    }
}
