/*
 * Saves the time a user has spent on an exam by POSTing id, exam_id and use_time, then reports the
 * server's message. The request is made only when the network is available. Failures go to
 * onError, and a reply yields its "msg" text through onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.NextContinueLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import org.json.JSONObject

class NextContinueModelImpl : NextContinueLoadModel {
    override fun load(listener: OnLoadListener<String>, id: Int, exam_id: Int, use_time: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String, String>()
            params.put("id",id.toString())
            params.put("exam_id",exam_id.toString())
            // use_time is sent as given. Its unit and valid range are not checked or converted
            // here.
            params.put("use_time",use_time.toString())
            val url: String = "https://edu.example/appApi/v1/saveUserExamTime"
            // This save uses POST, while the other writes in this package use PUT; the verb must
            // match what the endpoint accepts.
            OkHttp.post(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    listener.onSuccess(JSONObject(response!!).optString("msg"))
                }
            })
        } else {
            listener.networkError()
        }
    }
}
