/*
 * Sends a forced account merge for a phone number as a PUT and reports the server's message text.
 * It takes mobile, area_code and opt. The request is sent only after the connectivity check
 * passes. Without a network, networkError is the only callback. The reply is not mapped to an
 * entity.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.MergeAccountLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import org.json.JSONObject

class MergeAccountModelImpl : MergeAccountLoadModel {
    override fun load(listener: OnLoadListener<String>, mobile: String, area_code: String, opt: String) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String , String>()
            params.put("mobile",mobile)
            params.put("area_code",area_code)
            // opt is passed through unchanged; this code puts no limits on its allowed values.
            params.put("opt",opt)
            val url: String = "https://edu.example/appApi/v1/forcedMerge"
            OkHttp.put(context,url,params,object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // Success carries the top-level "msg" string, not "data", so callers get text
                    // meant for display rather than a result object.
                    listener.onSuccess(JSONObject(response!!).optString("msg"))
                }
            })
        } else {
            listener.networkError()
        }
    }
}
