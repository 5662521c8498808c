/*
 * Requests one page of live courses, optionally filtered by status, and reports the parsed list
 * together with the response's last_page number. The connectivity check runs first; on failure
 * only networkError is called. The status filter is sent under the course_mode key.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.model.LiveListLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnMultiLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class LiveListModelImpl : LiveListLoadModel{
    override fun load(
        listener: OnMultiLoadListener<List<ClassDetailBean>>,
        live_status: Int, page: Int, limit: Int
    ) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        // 0 means no filter and leaves course_mode out; any other value is sent as is. Example:
        // live_status 2, page 1 and limit 10 send course_mode "2", page "1" and limit "10".
        if (live_status != 0){
            params["course_mode"] = live_status.toString()
        }
        params["page"] = page.toString()
        params["limit"] = limit.toString()

        OkHttp.get(context,"https://api.example/appApi/v1/liveList",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                val result = Gson().fromJson<List<ClassDetailBean>>(data,object :TypeToken<List<ClassDetailBean>>(){}.type)
                // last_page is read from the top level beside data, and optInt gives 0 when it is
                // missing.
                listener.onSuccess(result, JSONObject(response).optInt("last_page"))
            }
        })
    }
}
