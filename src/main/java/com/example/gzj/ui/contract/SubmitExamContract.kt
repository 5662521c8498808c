/*
 * Presenter's load takes id, exam_id and use_time; View's examSuccess receives an ExamResultBean,
 * besides the error and network-failure callbacks.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ExamResultBean

interface SubmitExamContract {
    interface Presenter {
        fun load(id: Int, exam_id: Int, use_time: Int)
    }

    interface View {
        fun examSuccess(data: ExamResultBean)
        fun error(msg: String)
        fun networkError()
    }
}
