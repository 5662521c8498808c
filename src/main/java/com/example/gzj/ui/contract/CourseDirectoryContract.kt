/*
 * Pairs a paged load by goods_sn and an orderby string with a view that gets one DirectoryDataBean
 * or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.DirectoryDataBean

interface CourseDirectoryContract {
    interface Presenter {
        fun load(goods_sn: String, orderby: String, page: Int, limit: Int)
    }

    interface View {
        fun success(data: DirectoryDataBean)
        fun error(msg: String)
        fun networkError()
    }
}
