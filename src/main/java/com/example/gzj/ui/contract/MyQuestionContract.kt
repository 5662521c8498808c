/*
 * Pairs an argument-free load with a view that gets a MyQuestionBankBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.MyQuestionBankBean

interface MyQuestionContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: MyQuestionBankBean)
        fun error(msg: String)
        fun networkError()
    }
}
