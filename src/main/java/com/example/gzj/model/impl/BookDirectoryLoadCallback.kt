/*
 * On success reads the "data" array as text and has Gson turn it into a list of
 * CourseDirectoryBean. Failures go straight to the listener.
 */
package com.example.gzj.model.impl

import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnLoadListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Parses the e-book menu, the array in "data".
 */
class BookDirectoryLoadCallback(private val listener: OnLoadListener<List<CourseDirectoryBean>>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        val data = JSONObject(response).optString("data")
        // The TypeToken carries the element type past erasure. With a plain List class, Gson would
        // fill the list with maps instead of beans.
        listener.onSuccess(Gson().fromJson<List<CourseDirectoryBean>>(data, object : TypeToken<List<CourseDirectoryBean>>() {}.type))
    }
}
