/*
 * Pairs an argument-free load with a ClassDetailBean list callback; failures come through
 * showFailed or networkError.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ClassDetailBean

interface HomeLiveContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: List<ClassDetailBean>)
        fun showFailed(msg: String)
        fun networkError()
    }
}
