/*
 * Loads the list of information categories with no parameters and parses the data array into a
 * List of InformationKindBean for the listener. The connectivity check comes before the request.
 * When it fails, networkError is called and nothing is sent.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.InformationKindBean
import com.example.gzj.model.model.InformationLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class InformationModelImpl : InformationLoadModel{
    override fun load(listener: OnLoadListener<List<InformationKindBean>>) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        OkHttp.get(context,"https://api.example/appApi/v1/cateLists",null,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                // The TypeToken keeps the List element type that erasure would lose, so Gson
                // builds InformationKindBean items.
                val result = Gson().fromJson<List<InformationKindBean>>(data,object :TypeToken<List<InformationKindBean>>(){}.type)
                listener.onSuccess(result)
            }
        })
    }
}
