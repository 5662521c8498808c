/*
 * Fetches the first page of a question list, optionally narrowed to one subject, and parses the
 * response's data field into a QuestionListBean. A failed connectivity check ends the call with
 * networkError before any request. Otherwise the request callback sends failures to onError and
 * parsed results to onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.model.ErrorListLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class ErrorListModelImpl :ErrorListLoadModel{
    override fun load(listener: OnLoadListener<QuestionListBean>, limit: Int, subject_id: Int) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = HashMap<String, String>()

        // -1 means no subject filter, and the key is then left out entirely. Example: limit 20
        // with subject_id -1 sends only limit "20" and page "1".
        if (subject_id != -1){
            params["subject_id"] = subject_id.toString()
        }
        params["limit"] = limit.toString()
        // Page is fixed at 1, so only limit changes how many questions come back.
        params["page"] = "1"

        OkHttp.get(context,"https://api.example/appApi/v1/errorList",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // optString returns the data value as text, re-serializing an object, so Gson can
                // parse it on its own.
                val data = JSONObject(response).optString("data")
                val result = Gson().fromJson<QuestionListBean>(data,QuestionListBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
