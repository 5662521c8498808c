package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.model.entity.SearchCourseBean
import com.example.gzj.model.model.TagListLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Loads the articles of one tag (ApiUtil.TAG_INFORMATION_LIST) in a single page and hands them over
 * as the article section of a SearchCourseBean.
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
        params["id"] = id.toString()
        params["page"] = "1"
        params["limit"] = "1000"

        OkHttp.get(context, "https://api.example/appApi/v1/tagArticleList", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // The articles sit under data.data, as in the paged article list.
                val data = JSONObject(response).optJSONObject("data")?.optString("data")
                val result = SearchCourseBean()
                result.article = Gson().fromJson<List<InformationListBean>>(data, object : TypeToken<List<InformationListBean>>() {}.type) ?: ArrayList()
                listener.onSuccess(result)
            }
        })
    }
}
