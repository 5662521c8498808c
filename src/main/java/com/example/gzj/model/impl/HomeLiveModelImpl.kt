/*
 * Fetches a list of ClassDetailBean records from the live-list endpoint for an OnLoadListener.
 * load checks connectivity and sends the GET with a null parameter map. The anonymous OkCallback
 * then either forwards the failure message to onError or parses the "data" array into the list
 * given to onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.model.HomeLiveLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Loads the live lessons the home page previews, with no parameters.
 */
class HomeLiveModelImpl : HomeLiveLoadModel {
    override fun load(listener: OnLoadListener<List<ClassDetailBean>>) {
        val context = MyApplication.getContext()
        // With no network the listener gets networkError, and the method returns before any
        // request is built.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        OkHttp.get(context, "https://api.example/appApi/v1/indexLiveList", null, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                val result = Gson().fromJson<List<ClassDetailBean>>(data, object : TypeToken<List<ClassDetailBean>>() {}.type)
                listener.onSuccess(result)
            }
        })
    }
}
