/*
 * Pairs a paged load with a view that gets ClassDetailBean items and a total count.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ClassDetailBean

interface PackageListContract {
    interface Presenter {
        fun load(page: Int, limit: Int)
    }

    interface View {
        fun success(data: List<ClassDetailBean>, total: Int)
        fun error(msg: String)
        fun networkError()
    }
}
