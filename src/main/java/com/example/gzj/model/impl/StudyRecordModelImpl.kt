/*
 * Loads study totals and one page of records as a single StudyRecordBean. load checks
 * connectivity, then sends page, limit and type as decimal strings in one GET. The callback passes
 * a failure message to onError or maps the "data" object with Gson for onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.StudyRecordBean
import com.example.gzj.model.model.StudyRecordLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Loads the user's study totals and one page of study records. type is the position chosen in
 * the course-type filter (R.array.course_type); 0 means every type.
 */
class StudyRecordModelImpl : StudyRecordLoadModel {
    override fun load(listener: OnLoadListener<StudyRecordBean>, page: Int, limit: Int, type: Int) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            // No network means networkError and an early return, so no callback is ever created.
            listener.networkError()
            return
        }
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["limit"] = limit.toString()
        // The filter position goes out as text, so position 2 is sent as "2" and 0 as "0".
        params["type"] = type.toString()
        OkHttp.get(context, "https://api.app.example/appApi/v1/getStudyRecords", params, object : OkCallback() {
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                listener.onSuccess(Gson().fromJson(data, StudyRecordBean::class.java))
            }
        })
    }
}
