/*
 * Fetches one article's detail by id and parses the data field into an InformationDetailBean. A
 * failed connectivity check calls networkError and returns before any request. Request failures go
 * to onError, and a successful body is parsed and handed to onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.InformationDetailBean
import com.example.gzj.model.model.InformationDetailLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class InformationDetailModelImpl : InformationDetailLoadModel{
    override fun load(listener: OnLoadListener<InformationDetailBean>, id: String) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        // This id arrives as a String and is sent unchanged, unlike the Int ids of the exam
        // loaders.
        params["id"] = id

        OkHttp.get(context,"https://api.example/appApi/v1/articleLine",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                // If the body lacks data, Gson parses an empty string and returns null, which then
                // reaches onSuccess.
                val result = Gson().fromJson<InformationDetailBean>(data,InformationDetailBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
