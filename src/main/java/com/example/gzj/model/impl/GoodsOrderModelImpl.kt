/*
 * Loads order-confirmation data for one goods_sn and parses the response's data field into a
 * GoodsOrderBean for the listener. The connectivity check comes first; on failure it calls
 * networkError and sends nothing. Transport failures reach onError with the callback's message.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.GoodsOrderBean
import com.example.gzj.model.model.GoodsOrderLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class GoodsOrderModelImpl :GoodsOrderLoadModel{
    override fun load(listener: OnLoadListener<GoodsOrderBean>, goods_sn: String) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        // goods_sn is sent as given, with no check for empty text.
        params["goods_sn"] = goods_sn

        OkHttp.get(context,"https://api.example/appApi/v1/orderConfirm",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // A missing data key gives an empty string, for which Gson returns null, so
                // onSuccess can receive null.
                val data = JSONObject(response).optString("data")
                val result = Gson().fromJson<GoodsOrderBean>(data,GoodsOrderBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
