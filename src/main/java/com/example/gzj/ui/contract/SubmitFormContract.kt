/*
 * Presenter's load takes collection_id, goods_sn and content; View receives a string reply, an
 * error, or a network failure.
 */
package com.example.gzj.ui.contract

interface SubmitFormContract {
    interface Presenter {
        fun load(collection_id: Int, goods_sn: String, content: String)
    }

    interface View {
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
