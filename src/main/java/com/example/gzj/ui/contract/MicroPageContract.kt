/*
 * Pairs load by a link string with a view that gets a HomeBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.HomeBean

interface MicroPageContract {
    interface Presenter {
        fun load(link: String)
    }

    interface View {
        fun success(data: HomeBean)
        fun error(msg: String)
        fun networkError()
    }
}
