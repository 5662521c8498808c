/*
 * Presenter loads a SubjectDetailBean by subject_id; View receives it, an error message, or a
 * network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.SubjectDetailBean

interface SubjectDetailContract {
    interface Presenter {
        fun load(subject_id: Int)
    }

    interface View {
        fun success(data: SubjectDetailBean)
        fun error(msg: String)
        fun networkError()
    }
}
