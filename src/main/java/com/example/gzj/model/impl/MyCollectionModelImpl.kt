/*
 * Loads the user's followed items of one category as a list of ClassDetailBean. load checks
 * connectivity and calls networkError when offline. Otherwise it sends a GET whose only parameter
 * is type. The reply's "data" array is deserialized into typed elements and passed to onSuccess,
 * while transport failures go to onError.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.model.MyCollectionLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class MyCollectionModelImpl : MyCollectionLoadModel {
    override fun load(listener: OnLoadListener<List<ClassDetailBean>>, type: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String, String>()
            // type selects which kind of followed item the server returns; the code sends it as
            // text and does not check its range.
            params.put("type",type.toString())
            val url: String = "https://edu.example/appApi/v1/userFollow"
            OkHttp.get(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // The TypeToken preserves the element type of the list, so each entry is a
                    // ClassDetailBean instead of a generic map.
                    val listType = object : TypeToken<List<ClassDetailBean>>() {}.type
                    // If "data" holds an object instead of an array, Gson throws here and the
                    // listener gets no callback.
                    val list: List<ClassDetailBean> = Gson().fromJson(JSONObject(response!!).optString("data"), listType)
                    listener.onSuccess(list)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
