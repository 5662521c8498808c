/*
 * Pairs an argument-free load with a view that gets an IntegralRuleBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.IntegralRuleBean

interface IntegralRuleContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: IntegralRuleBean)
        fun error(msg: String)
        fun networkError()
    }
}
