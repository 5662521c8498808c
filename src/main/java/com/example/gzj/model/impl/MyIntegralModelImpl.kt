package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.UserIntegralBean
import com.example.gzj.model.model.MyIntegralLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Loads one page of the points history. point_type "all" lists every record, "send" the points
 * earned and "reduce" the points spent; the user's totals come with each page.
 */
class MyIntegralModelImpl : MyIntegralLoadModel {
    override fun load(listener: OnLoadListener<UserIntegralBean>, point_type: String, page: Int, limit: Int) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val params = mutableMapOf<String, String>()
        params["point_type"] = point_type
        params["page"] = page.toString()
        params["limit"] = limit.toString()

        OkHttp.get(context, "https://api.example/appApi/v1/userPointList", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                listener.onSuccess(Gson().fromJson(data, UserIntegralBean::class.java))
            }
        })
    }
}
