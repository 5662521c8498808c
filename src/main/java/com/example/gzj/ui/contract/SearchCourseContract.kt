/*
 * Presenter loads a SearchCourseBean for a keyword; View receives it, an error message, or a
 * network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.SearchCourseBean

interface SearchCourseContract {
    interface Presenter {
        fun load(keyword: String)
    }

    interface View {
        fun success(data: SearchCourseBean)
        fun error(msg: String)
        fun networkError()
    }
}
