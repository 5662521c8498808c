/*
 * Requests one page of a package's series for a goods_sn and hands the parsed PackageCourseBean to
 * the listener. Control runs from the connectivity check, through the four query parameters, to a
 * GET. Its callback either forwards the failure message to onError or maps the "data" object with
 * Gson.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.PackageCourseBean
import com.example.gzj.model.model.PackageCourseLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Loads one page of the courses in a package. The same endpoint lists a package's question banks
 * with type 2 (QuestionListModelImpl); type 1 lists its courses.
 */
class PackageCourseModelImpl : PackageCourseLoadModel {
    override fun load(listener: OnLoadListener<PackageCourseBean>, goods_sn: String, page: Int, limit: Int) {
        val context = MyApplication.getContext()
        // Offline, the listener gets networkError and nothing is sent.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val params = HashMap<String, String>()
        params["goods_sn"] = goods_sn
        // This is the one parameter not taken from the caller; it is fixed so this model cannot
        // ask for the type 2 listing.
        params["type"] = "1"
        params["page"] = page.toString()
        params["limit"] = limit.toString()

        OkHttp.get(context, "https://api.app.example/appApi/v1/packageSeriesList", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                listener.onSuccess(Gson().fromJson(data, PackageCourseBean::class.java))
            }
        })
    }
}
