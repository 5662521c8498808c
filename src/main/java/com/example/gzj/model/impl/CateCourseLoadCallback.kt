package com.example.gzj.model.impl

import com.example.gzj.model.entity.CateCourseBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnMultiLoadListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Parses the category tree in "data". "type", beside it, says how many levels the tree has
 * (1 to 3), which picks the screen's layout.
 */
class CateCourseLoadCallback(private val listener: OnMultiLoadListener<List<CateCourseBean>>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        val json = JSONObject(response)
        val list = Gson().fromJson<List<CateCourseBean>>(json.optString("data"), object : TypeToken<List<CateCourseBean>>() {}.type)
        listener.onSuccess(list, json.optInt("type"))
    }
}
