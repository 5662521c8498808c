/*
 * Loads one exam's questions by id and converts the response's data field into a QuestionListBean,
 * the same bean the error-list loader produces. The network check comes first and ends the call
 * with networkError when it fails. Request failures go to onError unchanged.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.model.ExamDetailLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class ExamDetailModelImpl : ExamDetailLoadModel{
    override fun load(listener: OnLoadListener<QuestionListBean>, id: Int) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        // The id is sent as decimal text with no sentinel check, so any Int, including 0 or -1, is
        // sent.
        params["id"] = id.toString()

        OkHttp.get(context,"https://api.example/appApi/v1/getExamDetail",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // A body that is not a JSON object makes the JSONObject constructor throw here,
                // inside onResponse.
                val data = JSONObject(response).optString("data")
                val result = Gson().fromJson<QuestionListBean>(data,QuestionListBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
