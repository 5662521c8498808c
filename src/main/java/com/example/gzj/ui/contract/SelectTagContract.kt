/*
 * Presenter loads a list of InformationListBean with no arguments; View receives the list, an
 * error message, or a network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.InformationListBean

interface SelectTagContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: List<InformationListBean>)
        fun error(msg: String)
        fun networkError()
    }
}
