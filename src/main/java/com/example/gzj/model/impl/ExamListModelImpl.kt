/*
 * Requests one page of exams filtered by mode, subject and menu. It parses the data array into a
 * list of ExamListBean and reports it together with last_page, so the caller can tell when paging
 * ends. A failed connectivity check ends the call with networkError and sends no request.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ExamListBean
import com.example.gzj.model.model.ExamListLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnMultiLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class ExamListModelImpl : ExamListLoadModel{
    override fun load(
        listener: OnMultiLoadListener<List<ExamListBean>>,
        mode: Int, page: Int, limit: Int, subjectId: Int, menuId: Int
    ) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        params["mode"] = mode.toString()


        // Unlike the error list, subject and menu ids are always sent, with no -1 omission.
        // Example: mode 1, page 2, limit 10, subjectId 3 and menuId 5 send all five parameters.
        params["subject_id"] = subjectId.toString()
        params["menu_id"] = menuId.toString()

        params["page"] = page.toString()
        params["limit"] = limit.toString()

        OkHttp.get(context,"https://api.example/appApi/v1/getExamList",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                // The TypeToken keeps the element type that erasure removes from
                // List<ExamListBean>, so Gson builds ExamListBean items instead of generic maps.
                val result = Gson().fromJson<List<ExamListBean>>(data,object :TypeToken<List<ExamListBean>>(){}.type)
                // last_page is read from the top level of the response, beside data, and optInt
                // returns 0 if the key is missing.
                listener.onSuccess(result, JSONObject(response).optInt("last_page"))
            }
        })
    }
}
