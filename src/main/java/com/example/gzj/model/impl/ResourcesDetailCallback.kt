/*
 * Sends the failure message to onError. On success optString returns the "data" object as JSON
 * text, which Gson maps onto a ClassDetailBean, the type the list models in this package also use.
 */
package com.example.gzj.model.impl

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnLoadListener
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Parses a resource item's detail in "data" into a ClassDetailBean.
 */
class ResourcesDetailCallback(private val listener: OnLoadListener<ClassDetailBean>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        val data = JSONObject(response).optString("data")
        listener.onSuccess(Gson().fromJson(data, ClassDetailBean::class.java))
    }
}
