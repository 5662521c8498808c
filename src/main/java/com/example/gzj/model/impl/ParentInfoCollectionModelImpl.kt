/*
 * Fetches the form data for one goods_sn and gives the listener an InformationCollectionBean.
 * After the connectivity check, goods_sn becomes the sole query parameter of the GET. The callback
 * sends failure messages to onError and, on success, maps the "data" object with Gson.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.model.model.ParentInfoCollectionLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Fetches the sign-up form of the series a lesson belongs to, by the series' goods_sn.
 */
class ParentInfoCollectionModelImpl : ParentInfoCollectionLoadModel {
    override fun load(listener: OnLoadListener<InformationCollectionBean>, goods_sn: String) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            // No request is made offline; networkError is the listener's sole notice.
            listener.networkError()
            return
        }
        val params = mutableMapOf<String, String>()
        params["goods_sn"] = goods_sn

        OkHttp.get(context, "https://api.example/appApi/v1/getCollection", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // optString returns the nested object as JSON text, which Gson then parses into
                // the bean.
                val data = JSONObject(response).optString("data")
                listener.onSuccess(Gson().fromJson(data, InformationCollectionBean::class.java))
            }
        })
    }
}
