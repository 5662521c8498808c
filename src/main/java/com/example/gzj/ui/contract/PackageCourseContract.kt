/*
 * Pairs a paged load by goods_sn with a view that gets one PackageCourseBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.PackageCourseBean

interface PackageCourseContract {
    interface Presenter {
        fun load(goods_sn: String, page: Int, limit: Int)
    }

    interface View {
        fun success(data: PackageCourseBean)
        fun error(msg: String)
        fun networkError()
    }
}
