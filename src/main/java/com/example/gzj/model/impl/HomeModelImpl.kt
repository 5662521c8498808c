/*
 * Loads the shop home-page data with no parameters and parses the response's data field into a
 * HomeBean. When the network check fails, networkError is called and no request is made. Request
 * failures go to onError.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.HomeBean
import com.example.gzj.model.model.HomeLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class HomeModelImpl :HomeLoadModel{
    override fun load(listener: OnLoadListener<HomeBean>) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        OkHttp.get(context,"https://api.example/appApi/v1/shopIndex",null,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // Only data is kept; any other top-level fields of the response are dropped before
                // Gson runs.
                val data = JSONObject(response).optString("data")
                val result = Gson().fromJson<HomeBean>(data,HomeBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
