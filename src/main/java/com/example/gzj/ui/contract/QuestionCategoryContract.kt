/*
 * Pairs an argument-free load with a view that gets a CerListBean list or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.CerListBean

interface QuestionCategoryContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: List<CerListBean>)
        fun error(msg: String)
        fun networkError()
    }
}
