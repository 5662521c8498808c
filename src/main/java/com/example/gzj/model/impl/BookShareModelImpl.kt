package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.BookShareLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

/**
 * Reads the ebook share number for goods_sn, and the result reaches the listener as a String.
 */
class BookShareModelImpl : BookShareLoadModel {
    override fun load(listener: OnLoadListener<String>, goods_sn: String) {
        val context: Context = MyApplication.getContext()
        // Offline, networkError fires and no request is made.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/ebookShareNum"
        val params = HashMap<String, String>()
        params["goods_sn"] = goods_sn
        val callback = BookShareLoadCallback(listener)
        OkHttp.get(context, url, params, callback)
    }
}
