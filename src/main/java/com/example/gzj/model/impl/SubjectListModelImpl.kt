/*
 * Loads the subject list for a bank id and parses the reply inline into a SubjectListBean.
 * Transport failures pass their message to onError. Parse failures inside onResponse are caught
 * and also become onError, rather than escaping the callback.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.SubjectListBean
import com.example.gzj.model.model.SubjectListLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class SubjectListModelImpl : SubjectListLoadModel {
    override fun load(listener: OnLoadListener<SubjectListBean>, bank_id: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val map = HashMap<String, String>()
            map["bank_id"] = bank_id.toString()
            OkHttp.get(context, "https://app.example/appApi/v1/getSubjectListByBank", map,
                object : OkCallback() {
                    override fun onFailure(msg: String?) {
                        listener.onError(msg)
                    }

                    override fun onResponse(response: String?) {
                        try {
                            val gson = Gson()
                            // Only the data object is handed to Gson; a null body, malformed JSON
                            // or a shape Gson rejects all end in the catch below.
                            val dataBean = gson.fromJson<SubjectListBean>(
                                JSONObject(response!!).optString("data"),
                                SubjectListBean::class.java
                            )
                            // Because this call sits inside the try, an exception thrown by the
                            // listener's onSuccess also lands in the catch and leads to onError.
                            listener.onSuccess(dataBean)
                        } catch (e: Exception) {
                            // The exception detail is dropped, so every caught failure reaches the
                            // listener with the same fixed message.
                            listener.onError("获取失败")
                        }
                    }
                })
        } else {
            listener.networkError()
        }
    }
}
