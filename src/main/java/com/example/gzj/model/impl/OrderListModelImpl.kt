package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.model.model.OrderListLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnMultiLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Loads one page of the user's orders. order_status 0 asks for every order, 1 for unpaid and 2 for
 * paid ones. "data" holds the page's orders; the page count (last_page, beside "data") goes to the
 * listener as the total.
 */
class OrderListModelImpl : OrderListLoadModel {
    override fun load(listener: OnMultiLoadListener<List<OrderDetailBean>>, order_status: Int, page: Int, limit: Int) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val params = HashMap<String, String>()
        params["order_status"] = order_status.toString()
        params["page"] = page.toString()
        params["limit"] = limit.toString()

        OkHttp.get(context, "https://edu.example/appApi/v1/orderList", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val json = JSONObject(response)
                val list = Gson().fromJson<List<OrderDetailBean>>(json.optString("data"),
                        object : TypeToken<List<OrderDetailBean>>() {}.type)
                listener.onSuccess(list, json.optInt("last_page", 1))
            }
        })
    }
}
