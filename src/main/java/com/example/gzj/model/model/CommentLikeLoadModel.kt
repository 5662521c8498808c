/*
 * Applies operation_type to comment_id and reports the String reply.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface CommentLikeLoadModel {
    fun load(listener: OnLoadListener<String>, operation_type: String, comment_id: Int)
}
