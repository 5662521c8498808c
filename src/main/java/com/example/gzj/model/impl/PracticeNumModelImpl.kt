/*
 * Loads practice count figures for one subject as a PracticeNumBean. It filters by id, subject_id,
 * mode and cate. After the connectivity check, a GET sends all four values as text. The callback
 * sends failures to onError, and on a reply it maps the JSON "data" field with Gson and passes it
 * to onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.PracticeNumBean
import com.example.gzj.model.model.PracticeNumLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class PracticeNumModelImpl : PracticeNumLoadModel {
    override fun load(listener: OnLoadListener<PracticeNumBean>, id: Int, subject_id: Int, mode: Int, cate: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String, String>()
            // All four filters are required by the signature and are always sent; none is left out
            // when it is zero.
            params.put("id",id.toString())
            params.put("subject_id",subject_id.toString())
            // mode and cate are passed through without range checks, so an unknown value reaches
            // the server as is.
            params.put("mode",mode.toString())
            params.put("cate",cate.toString())
            val url: String = "https://edu.example/appApi/v1/getPracticeNumber"
            OkHttp.get(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // The bean is built only from "data"; other envelope fields are dropped.
                    val bean = Gson().fromJson(JSONObject(response!!).optString("data"), PracticeNumBean::class.java)
                    listener.onSuccess(bean)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
