/*
 * Sends a failure message to onError, or maps the response's "data" object onto a
 * DirectoryDataBean for onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.model.entity.DirectoryDataBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnLoadListener
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Parses one page of a series' directory in "data".
 */
class CourseDirectoryLoadCallback(private val listener: OnLoadListener<DirectoryDataBean>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        // optString gives the nested object back as JSON text, so the body is parsed once by
        // JSONObject and again by Gson.
        val data = JSONObject(response).optString("data")
        listener.onSuccess(Gson().fromJson(data, DirectoryDataBean::class.java))
    }
}
