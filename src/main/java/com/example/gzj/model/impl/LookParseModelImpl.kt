/*
 * Loads the answer-analysis content for one question set, keyed by id and exam_id, as a single
 * QuestionListBean. The flow checks the network first, then sends a GET through OkHttp. The
 * callback forwards failures to onError. On a reply it reads only the "data" field of the JSON
 * body and maps it with Gson before onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.model.LookParseLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class LookParseModelImpl : LookParseLoadModel {
    override fun load(listener: OnLoadListener<QuestionListBean>, id: Int, exam_id: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String , String>()
            // The request map holds only strings, so the numeric ids are sent in their decimal
            // text form.
            params.put("id",id.toString())
            params.put("exam_id",exam_id.toString())
            val url: String = "https://edu.example/appApi/v1/readParse"

            OkHttp.get(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // No status or code field of the reply is inspected, so any JSON body reaches
                    // onSuccess with whatever "data" maps to.
                    val bean = Gson().fromJson(JSONObject(response!!).optString("data"), QuestionListBean::class.java)
                    listener.onSuccess(bean)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
