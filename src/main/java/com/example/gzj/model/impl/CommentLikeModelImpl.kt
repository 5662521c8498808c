package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.CommentLikeLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class CommentLikeModelImpl : CommentLikeLoadModel {
    override fun load(listener: OnLoadListener<String>, operation_type: String, comment_id: Int) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/commentLike"
        val params = HashMap<String, String>()
        // operation_type is passed through unchecked, so whatever string the caller gives is sent.
        params["operation_type"] = operation_type
        params["comment_id"] = comment_id.toString()
        val callback = CommentLikeLoadCallback(listener)
        // Posted; offline the listener gets networkError and no request is made.
        OkHttp.post(context, url, params, callback)
    }
}
