/*
 * Pairs a paged exam-list load with view callbacks for items plus a total, an error message, or a
 * network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ExamListBean

interface ExamListContract {
    interface Presenter {
        fun load(mode: Int, page: Int, limit: Int, subjectId: Int, menuId: Int)
    }

    interface View {
        fun success(data: List<ExamListBean>, total: Int)
        fun error(msg: String)
        fun networkError()
    }
}
