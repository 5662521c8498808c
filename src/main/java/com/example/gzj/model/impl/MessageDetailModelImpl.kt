/*
 * Loads one announcement by numeric id and delivers it as a NoticeBean. After the connectivity
 * check, a GET goes out with the id as its only parameter. The OkCallback passes a failure message
 * to onError. On a reply it reads the body's "data" field, maps it to NoticeBean with Gson and
 * calls onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.NoticeBean
import com.example.gzj.model.model.MessageDetailLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class MessageDetailModelImpl : MessageDetailLoadModel {
    override fun load(listener: OnLoadListener<NoticeBean>, id: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String, String>()
            // The id is turned into a string because the parameter map accepts only string values.
            params.put("id",id.toString())
            val url: String = "https://edu.example/appApi/v1/announcementLine"

            OkHttp.get(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // Only the "data" part of the envelope is mapped. If the key is absent,
                    // optString avoids an exception at this step, so the outcome depends on Gson.
                    val bean = Gson().fromJson(JSONObject(response!!).optString("data"), NoticeBean::class.java)
                    listener.onSuccess(bean)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
