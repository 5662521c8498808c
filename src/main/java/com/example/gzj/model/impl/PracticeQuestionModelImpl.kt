/*
 * Loads one page of practice questions as a QuestionListBean, filtered by id, subject, type and
 * category. It sends a GET with six parameters, including page and limit, so callers page through
 * results by calling again with a higher page number. Failures go to onError, and on a reply the
 * "data" field is mapped with Gson and passed to onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.model.PracticeQuestionLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class PracticeQuestionModelImpl : PracticeQuestionLoadModel {
    /**
     * subjectId is the last argument but is sent as subject_id, so callers must keep the argument
     * order straight because every parameter is an Int.
     */
    override fun load(listener: OnLoadListener<QuestionListBean>, id: Int, type_id: Int, cate: Int, page: Int, limit: Int, subjectId: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String, String>()
            params.put("id",id.toString())
            params.put("subject_id",subjectId.toString())
            params.put("type_id",type_id.toString())
            params.put("cate",cate.toString())
            // page and limit select the window the server returns; this code does not check for
            // zero or negative values.
            params.put("page",page.toString())
            params.put("limit",limit.toString())

            val url: String = "https://edu.example/appApi/v1/getPracticeList"
            OkHttp.get(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    val gson = Gson()
                    // The mapped bean uses the same type as the answer-analysis loader, so the two
                    // screens can share rendering code.
                    val bean = gson.fromJson(JSONObject(response!!).optString("data"), QuestionListBean::class.java)
                    listener.onSuccess(bean)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
