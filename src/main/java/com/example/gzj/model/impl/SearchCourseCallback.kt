/*
 * Forwards a failure message to onError, or maps the "data" object with Gson onto a
 * SearchCourseBean, the same type TagListModelImpl fills from its tag endpoint.
 */
package com.example.gzj.model.impl

import com.example.gzj.model.entity.SearchCourseBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnLoadListener
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Parses the search result in "data", grouped by kind.
 */
class SearchCourseCallback(private val listener: OnLoadListener<SearchCourseBean>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        val data = JSONObject(response).optString("data")
        listener.onSuccess(Gson().fromJson(data, SearchCourseBean::class.java))
    }
}
