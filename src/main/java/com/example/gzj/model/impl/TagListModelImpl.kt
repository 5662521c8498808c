/*
 * Loads what one tag holds, by id, and gives the listener a SearchCourseBean, the type
 * SearchCourseCallback also fills. After the connectivity check, id becomes the GET's sole query
 * parameter. The callback forwards failure messages to onError or maps the "data" object with
 * Gson.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.SearchCourseBean
import com.example.gzj.model.model.TagListLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Loads what one tag holds (ApiUtil.TAG_INFORMATION_LIST): its courses, lives, packages and articles.
 */
class TagListModelImpl : TagListLoadModel {
    override fun load(listener: OnLoadListener<SearchCourseBean>, id: Int) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String, String>()
        // The Int id goes out as its decimal string, so id 15 is sent as "15".
        params["id"] = id.toString()

        OkHttp.get(context, "https://api.example/appApi/v1/tagArticleList", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                // The explicit type argument matches the Class passed in, so Gson returns a
                // SearchCourseBean directly, with no cast.
                val result = Gson().fromJson<SearchCourseBean>(data, SearchCourseBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
