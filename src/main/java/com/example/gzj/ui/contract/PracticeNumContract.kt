/*
 * Pairs load by id, subject_id, mode and cate with a view that gets a PracticeNumBean or a
 * failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.PracticeNumBean

interface PracticeNumContract {
    interface Presenter {
        fun load(id: Int, subject_id: Int, mode: Int, cate: Int)
    }

    interface View {
        fun success(data: PracticeNumBean)
        fun error(msg: String)
        fun networkError()
    }
}
