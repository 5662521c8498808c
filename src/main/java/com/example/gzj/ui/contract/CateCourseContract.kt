/*
 * Pairs an argument-free load with a view that gets CateCourseBean items plus an Int type.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.CateCourseBean

interface CateCourseContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: List<CateCourseBean>, type: Int)
        fun error(msg: String)
        fun networkError()
    }
}
