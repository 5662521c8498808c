/*
 * Presenter loads a SubjectListBean by bank_id; View receives it, an error message, or a network
 * failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.SubjectListBean

interface SubjectListContract {
    interface Presenter {
        fun load(bank_id: Int)
    }

    interface View {
        fun success(data: SubjectListBean)
        fun error(msg: String)
        fun networkError()
    }
}
