/*
 * Pairs load by goods_sn with a view that gets a CourseScheduleBean list or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.CourseScheduleBean

interface LiveScheduleContract {
    interface Presenter {
        fun load(goods_sn: String)
    }

    interface View {
        fun success(data: List<CourseScheduleBean>)
        fun error(msg: String)
        fun networkError()
    }
}
