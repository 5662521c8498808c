/*
 * Loads a micro-page definition and delivers it as a HomeBean, the same entity type used for home
 * content. The method sends a GET only when the network is available. It forwards failures to
 * onError and passes the reply's "data" field, mapped by Gson, to onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.HomeBean
import com.example.gzj.model.model.MicroPageLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class MicroPageModelImpl : MicroPageLoadModel {
    /**
     * The value arrives as link but is sent to the server under the key "id".
     */
    override fun load(listener: OnLoadListener<HomeBean>, link: String) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String, String>()
            params.put("id",link)
            val url: String = "https://edu.example/appApi/v1/shopMicroPageLine"

            OkHttp.get(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // A fresh Gson instance is made on each reply; nothing is cached between
                    // calls.
                    val bean = Gson().fromJson(JSONObject(response!!).optString("data"), HomeBean::class.java)
                    listener.onSuccess(bean)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
