/*
 * Presenter loads by a live_time string; View receives a CourseScheduleBean list, an error
 * message, or a network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.CourseScheduleBean

interface UserLiveListContract {
    interface Presenter {
        fun load(live_time: String)
    }

    interface View {
        fun success(data: List<CourseScheduleBean>)
        fun error(msg: String)
        fun networkError()
    }
}
