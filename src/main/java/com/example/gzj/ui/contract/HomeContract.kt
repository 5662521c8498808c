/*
 * Pairs an argument-free load with a view that gets a HomeBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.HomeBean

interface HomeContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: HomeBean)
        fun error(msg: String)
        fun networkError()
    }
}
