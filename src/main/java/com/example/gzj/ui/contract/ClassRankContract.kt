/*
 * Pairs a paged load by cate_id and sort with a view that gets one page of ClassDetailBean plus a
 * total.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ClassDetailBean

interface ClassRankContract {
    interface Presenter {
        fun load(cate_id: Int, sort: String, page: Int, limit: Int)
    }

    interface View {
        fun success(data: List<ClassDetailBean>, total: Int)
        fun error(msg: String)
        fun networkError()
    }
}
