/*
 * Sends question_id to the delError endpoint in a DELETE request and hands the reply with the
 * listener to RemoveErrorCallback; offline calls go straight to networkError.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.RemoveErrorLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class RemoveErrorModelImpl : RemoveErrorLoadModel {
    override fun load(listener: OnLoadListener<String>, question_id: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val map = HashMap<String, String>()
            map["question_id"] = question_id.toString()
            // Among these models, this is the only one that uses OkHttp.delete rather than get or
            // post.
            OkHttp.delete(context, "https://app.example/appApi/v1/delError", map, RemoveErrorCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
