package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.CommentAddLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class CommentAddModelImpl : CommentAddLoadModel {
    override fun load(listener: OnLoadListener<String>, goods_sn: String, content: String, lib_details_id: Int) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/commentAdd"
        val params = HashMap<String, String>()
        // goods_sn and content are always sent; an empty content string is not filtered here.
        params["goods_sn"] = goods_sn
        params["content"] = content
        // -1 means no lib_details_id, and the comment is then posted without that key.
        if (lib_details_id != -1) {
            params["lib_details_id"] = lib_details_id.toString()
        }
        val callback = CommentAddLoadCallback(listener)
        OkHttp.post(context, url, params, callback)
    }
}
