/*
 * Loads one page of shop announcements for an OnLoadListener. load checks connectivity and sends
 * page and limit as string query values. The callback either forwards the failure message to
 * onError or maps the whole "data" object onto a ShopNoticeDataBean, so the paging and unread
 * values arrive inside that one bean.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ShopNoticeDataBean
import com.example.gzj.model.model.ShopNoticeLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Loads one page of the shop announcements, with the page count and the unread count (has_new_at).
 */
class ShopNoticeModelImpl : ShopNoticeLoadModel {
    override fun load(listener: OnLoadListener<ShopNoticeDataBean>, page: Int, limit: Int) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            // Offline, networkError is reported and no request is built.
            listener.networkError()
            return
        }
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["limit"] = limit.toString()

        OkHttp.get(context, "https://edu.example/appApi/v1/shopAnnouncement", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // No last_page is read beside "data" here; the listener takes a single bean rather
                // than rows plus a total.
                val bean = Gson().fromJson(JSONObject(response).optString("data"), ShopNoticeDataBean::class.java)
                listener.onSuccess(bean)
            }
        })
    }
}
