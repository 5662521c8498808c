/*
 * Loads one page of shop messages for an OnLoadListener. load checks connectivity and sends page
 * and limit as string query values. The callback either forwards the failure message to onError or
 * maps the whole "data" object onto a ShopMessageDataBean, so the paging and unread values arrive
 * inside that one bean.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ShopMessageDataBean
import com.example.gzj.model.model.ShopMessageLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Loads one page of the shop messages, with the page count and the unread count (has_new).
 */
class ShopMessageModelImpl : ShopMessageLoadModel {
    override fun load(listener: OnLoadListener<ShopMessageDataBean>, page: Int, limit: Int) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            // Offline, networkError is reported and no request is built.
            listener.networkError()
            return
        }
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["limit"] = limit.toString()

        OkHttp.get(context, "https://edu.example/appApi/v1/shopMessage", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // Unlike the list models, no last_page is read beside "data"; the listener takes a
                // single bean, not rows plus a total.
                val bean = Gson().fromJson(JSONObject(response).optString("data"), ShopMessageDataBean::class.java)
                listener.onSuccess(bean)
            }
        })
    }
}
