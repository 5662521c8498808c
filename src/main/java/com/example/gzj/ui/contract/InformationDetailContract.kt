/*
 * Pairs load by a String id with a view that gets an InformationDetailBean or any of three failure
 * callbacks.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.InformationDetailBean

interface InformationDetailContract {
    interface Presenter {
        fun load(id: String)
    }

    interface View {
        fun success(data: InformationDetailBean)
        fun showFailed(msg: String)
        fun error(msg: String)
        fun networkError()
    }
}
