/*
 * Closes an order by serial number with a PUT request and reports the server's reply message. With
 * no network it calls networkError and sends nothing. Otherwise onError receives transport
 * failures and onSuccess receives the top-level "msg" string.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.OrderCloseLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import org.json.JSONObject

class OrderCloseModelImpl : OrderCloseLoadModel {
    override fun load(listener: OnLoadListener<String>, order_sn: String) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String , String>()
            // order_sn is the only parameter; it is passed as received without trimming or
            // validation.
            params.put("order_sn",order_sn)
            val url: String = "https://edu.example/appApi/v1/orderClose"

            OkHttp.put(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // Only "msg" is read, so callers learn whether closing succeeded only through
                    // the text or the failure path.
                    listener.onSuccess(JSONObject(response!!).optString("msg"))
                }
            })
        } else {
            listener.networkError()
        }
    }
}
