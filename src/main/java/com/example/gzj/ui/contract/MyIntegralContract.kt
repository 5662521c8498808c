/*
 * Pairs a paged load by a point_type string with a view that gets a UserIntegralBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.UserIntegralBean

interface MyIntegralContract {
    interface Presenter {
        fun load(point_type: String, page: Int, limit: Int)
    }

    interface View {
        fun success(bean: UserIntegralBean)
        fun error(msg: String)
        fun networkError()
    }
}
