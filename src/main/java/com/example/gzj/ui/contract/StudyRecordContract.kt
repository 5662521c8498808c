/*
 * Presenter loads a page of StudyRecordBean by page, limit and type; View receives it, an error
 * message, or a network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.StudyRecordBean

interface StudyRecordContract {
    interface Presenter {
        fun load(page: Int, limit: Int, type: Int)
    }

    interface View {
        fun success(data: StudyRecordBean)
        fun error(msg: String)
        fun networkError()
    }
}
