package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.model.ClassRankLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnMultiLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Loads one page of the courses in a category, sorted by sort (complex, popularity, lowest or
 * highest price).
 */
class ClassRankModelImpl : ClassRankLoadModel {
    override fun load(listener: OnMultiLoadListener<List<ClassDetailBean>>, cate_id: Int, sort: String, page: Int, limit: Int) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val params = HashMap<String, String>()
        params["cate_id"] = cate_id.toString()
        params["sort"] = sort
        params["page"] = page.toString()
        params["limit"] = limit.toString()

        OkHttp.get(context, "https://api.app.example/appApi/v1/cateGoodList", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // The rows are in "data"; last_page, beside it, goes to the screen as its page count.
                val json = JSONObject(response)
                val result = Gson().fromJson<List<ClassDetailBean>>(json.optString("data"), object : TypeToken<List<ClassDetailBean>>() {}.type)
                listener.onSuccess(result, json.optInt("last_page"))
            }
        })
    }
}
