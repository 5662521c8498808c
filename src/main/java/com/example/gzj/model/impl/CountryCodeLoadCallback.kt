/*
 * Delivers the country codes listed under "data" as a List<CountryCodeBean>, or passes the failure
 * message to onError.
 */
package com.example.gzj.model.impl

import com.example.gzj.model.entity.CountryCodeBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnLoadListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class CountryCodeLoadCallback(private val listener: OnLoadListener<List<CountryCodeBean>>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        val data = JSONObject(response).optString("data")
        // The anonymous TypeToken keeps the element type that erasure drops, so Gson builds
        // CountryCodeBean objects instead of generic maps.
        listener.onSuccess(Gson().fromJson<List<CountryCodeBean>>(data, object : TypeToken<List<CountryCodeBean>>() {}.type))
    }
}
