/*
 * Presenter loads by teacher_id, page and limit; View receives a ClassDetailBean list with its
 * total, an error, or a network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ClassDetailBean

interface TeacherClassContract {
    interface Presenter {
        fun load(teacher_id: Int, page: Int, limit: Int)
    }

    interface View {
        fun success(data: List<ClassDetailBean>, total: Int)
        fun error(msg: String)
        fun networkError()
    }
}
