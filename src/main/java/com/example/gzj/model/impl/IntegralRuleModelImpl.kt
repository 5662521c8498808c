/*
 * Fetches the points rules with no parameters and parses the response's data field into an
 * IntegralRuleBean. If the network check fails, networkError is called and no request is sent.
 * Request failures reach onError.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.IntegralRuleBean
import com.example.gzj.model.model.IntegralRuleLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class IntegralRuleModelImpl :IntegralRuleLoadModel{
    override fun load(listener: OnLoadListener<IntegralRuleBean>) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        OkHttp.get(context,"https://api.example/appApi/v1/userPointRule",null,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // optString returns an empty string when data is absent, and Gson then yields
                // null, so onSuccess can receive null.
                val data = JSONObject(response).optString("data")
                val result = Gson().fromJson<IntegralRuleBean>(data,IntegralRuleBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
