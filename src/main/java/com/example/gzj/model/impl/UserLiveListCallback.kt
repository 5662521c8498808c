/*
 * Delivers the timetable to the listener, or the request's failure message to onError.
 */
package com.example.gzj.model.impl

import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnLoadListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Parses the user's live timetable, the array in "data".
 */
class UserLiveListCallback(private val listener: OnLoadListener<List<CourseScheduleBean>>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        val data = JSONObject(response).optString("data")
        // The anonymous TypeToken keeps the element type at run time, so Gson builds
        // CourseScheduleBean objects rather than maps.
        listener.onSuccess(Gson().fromJson<List<CourseScheduleBean>>(data, object : TypeToken<List<CourseScheduleBean>>() {}.type))
    }
}
