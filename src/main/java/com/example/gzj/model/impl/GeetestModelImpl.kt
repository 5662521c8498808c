/*
 * Fetches the Geetest setup with no parameters and passes the raw response text to the listener
 * without parsing it. The connectivity check runs first; on failure only networkError is called.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.GeetestLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class GeetestModelImpl :GeetestLoadModel{
    override fun load(listener: OnLoadListener<String>) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        OkHttp.get(context,"https://api.example/appApi/getGeetest",null,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // The whole body is passed on, and picking out its fields is left to the listener.
                listener.onSuccess(response)
            }
        })
    }
}
