/*
 * Pairs load by an Int id with a view that gets a NoticeBean or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.NoticeBean

interface MessageDetailContract {
    interface Presenter {
        fun load(id: Int)
    }

    interface View {
        fun success(data: NoticeBean)
        fun error(msg: String)
        fun networkError()
    }
}
