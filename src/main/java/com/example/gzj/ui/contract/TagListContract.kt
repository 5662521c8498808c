/*
 * Presenter loads a SearchCourseBean by id; View receives it, an error message, or a network
 * failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.SearchCourseBean

interface TagListContract {
    interface Presenter {
        fun load(id: Int)
    }

    interface View {
        fun success(data: SearchCourseBean)
        fun error(msg: String)
        fun networkError()
    }
}
