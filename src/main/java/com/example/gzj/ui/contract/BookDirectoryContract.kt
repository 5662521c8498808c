/*
 * Pairs load by goods_sn with a view that receives a list of CourseDirectoryBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.CourseDirectoryBean

interface BookDirectoryContract {
    interface Presenter {
        fun load(goods_sn: String)
    }

    interface View {
        fun success(data: List<CourseDirectoryBean>)
        fun error(msg: String)
        fun networkError()
    }
}
