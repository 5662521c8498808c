/*
 * Turns a WeChat sign-in answer into a WechatLoginBean for the listener; request failures reach
 * onError unchanged.
 */
package com.example.gzj.model.impl

import com.example.gzj.model.entity.WechatLoginBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnLoadListener
import com.google.gson.Gson
import org.json.JSONObject

class WechatLoginCallback(private val listener: OnLoadListener<WechatLoginBean>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        val data = JSONObject(response).optString("data")
        // Gson fills WechatLoginBean from the JSON text that optString returns for "data".
        listener.onSuccess(Gson().fromJson(data, WechatLoginBean::class.java))
    }
}
