/*
 * Presenter loads by page and limit; View receives a TeacherBean list with its total, an error, or
 * a network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.TeacherBean

interface TeacherListContract {
    interface Presenter {
        fun load(page: Int, limit: Int)
    }

    interface View {
        fun success(data: List<TeacherBean>, total: Int)
        fun error(msg: String)
        fun networkError()
    }
}
