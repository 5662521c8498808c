/*
 * Fetches the live path for one goods_sn, optionally for one live id, and parses the data field
 * into a LivePathBean. A failed network check calls networkError and sends nothing. Request
 * failures go to onError.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.LivePathBean
import com.example.gzj.model.model.LivePathLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class LivePathModelImpl : LivePathLoadModel{
    override fun load(listener: OnLoadListener<LivePathBean>, goods_sn: String, live_id: Int) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        params["goods_sn"] = goods_sn
        // -1 means no specific live, so live_id is omitted and only goods_sn is sent. Example:
        // live_id 7 sends goods_sn plus live_id "7".
        if (live_id != -1){
            params["live_id"] = live_id.toString()
        }

        OkHttp.get(context,"https://api.example/appApi/v1/livePath",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                // A missing data key leads Gson to return null, which is passed to onSuccess.
                val result = Gson().fromJson<LivePathBean>(data,LivePathBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
