/*
 * Pairs load by an operation_type string and comment_id with a likeSuccess callback and failures.
 */
package com.example.gzj.ui.contract

interface CommentLikeContract {
    interface Presenter {
        fun load(operation_type: String, comment_id: Int)
    }

    interface View {
        fun likeSuccess(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
