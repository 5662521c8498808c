/*
 * Presenter loads a TeacherBean by id; View receives it, an error message, or a network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.TeacherBean

interface TeacherDetailContract {
    interface Presenter {
        fun load(id: Int)
    }

    interface View {
        fun success(data: TeacherBean)
        fun error(msg: String)
        fun networkError()
    }
}
