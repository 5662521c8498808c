/*
 * Fetches the live-class schedule for one goods serial number and hands it to the caller's
 * OnLoadListener as a list of CourseScheduleBean. load checks connectivity first. With no network
 * it calls networkError and sends nothing. Otherwise it sends a GET, and the OkCallback routes a
 * transport failure to onError and a reply to onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.model.model.LiveScheduleLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class LiveScheduleModelImpl : LiveScheduleLoadModel {
    override fun load(listener: OnLoadListener<List<CourseScheduleBean>>, goods_sn: String) {
        val context = MyApplication.getContext()
        // The check happens before any request is built, so an offline device gets exactly one
        // networkError callback and never onError.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String , String>()
            params.put("goods_sn",goods_sn)
            val url: String = "https://edu.example/appApi/v1/classLiveList"
            OkHttp.get(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // TypeToken keeps the generic List<CourseScheduleBean> type that erasure would
                    // drop, so Gson builds typed elements rather than maps.
                    val type = object : TypeToken<List<CourseScheduleBean>>() {}.type
                    // response!! throws on a null body, and a non-JSON body makes JSONObject
                    // throw; neither case is turned into an onError call.
                    val list: List<CourseScheduleBean> = Gson().fromJson(JSONObject(response!!).optString("data"), type)
                    listener.onSuccess(list)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
