/*
 * Posts content as a comment on goods_sn and lib_details_id; the reply is a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface CommentAddLoadModel {
    fun load(listener: OnLoadListener<String>, goods_sn: String, content: String, lib_details_id: Int)
}
