/*
 * Pairs load by an Int type with a view that gets a ClassDetailBean list or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ClassDetailBean

interface MyCollectionContract {
    interface Presenter {
        fun load(type: Int)
    }

    interface View {
        fun success(data: List<ClassDetailBean>)
        fun error(msg: String)
        fun networkError()
    }
}
