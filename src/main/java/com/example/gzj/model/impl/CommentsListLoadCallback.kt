package com.example.gzj.model.impl

import com.example.gzj.model.entity.CommentsBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnMultiLoadListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Parses one page of comments in "data"; last_page, beside it, is the total the screen pages
 * by.
 */
class CommentsListLoadCallback(private val listener: OnMultiLoadListener<List<CommentsBean>>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        val json = JSONObject(response)
        val list = Gson().fromJson<List<CommentsBean>>(json.optString("data"), object : TypeToken<List<CommentsBean>>() {}.type)
        listener.onSuccess(list, json.optInt("last_page"))
    }
}
