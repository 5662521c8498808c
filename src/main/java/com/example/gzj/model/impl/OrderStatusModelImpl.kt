/*
 * Polls the status of one order by serial number and delivers the reply mapped into
 * OrderDetailBean. It uses the same entity as the detail loader, but a different endpoint. Only
 * the fields this reply contains are filled. The sequence matches the other loaders: a
 * connectivity check, then a GET, then onError for failures or onSuccess with the "data" field.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.model.model.OrderStatusLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class OrderStatusModelImpl : OrderStatusLoadModel {
    override fun load(listener: OnLoadListener<OrderDetailBean>, order_sn: String) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String , String>()
            // order_sn is the only parameter; callers choose how often to call this to watch for
            // changes.
            params.put("order_sn",order_sn)
            val url: String = "https://edu.example/appApi/v1/orderStatus"

            OkHttp.get(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // Deserializing into OrderDetailBean lets callers treat a status result the
                    // same way as a full order, but most fields may stay unset.
                    val bean = Gson().fromJson(JSONObject(response!!).optString("data"), OrderDetailBean::class.java)
                    listener.onSuccess(bean)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
