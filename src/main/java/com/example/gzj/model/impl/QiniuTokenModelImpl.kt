/*
 * Fetches upload credentials for the Qiniu storage service and hands them to the listener as raw
 * text. After the connectivity check, a GET is sent with no parameters. Failures go to onError. On
 * a reply, the "data" value is delivered unparsed.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.QiniuTokenLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import org.json.JSONObject

class QiniuTokenModelImpl : QiniuTokenLoadModel {
    override fun load(listener: OnLoadListener<String>) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val url: String = "https://edu.example/appApi/v1/qiniuInfo"
            // null is passed for the parameter map because this request has no query values.
            OkHttp.get(context, url, null, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // optString turns a nested object into its JSON text, so the caller receives a
                    // string and must parse it itself.
                    listener.onSuccess(JSONObject(response!!).optString("data"))
                }
            })
        } else {
            listener.networkError()
        }
    }
}
