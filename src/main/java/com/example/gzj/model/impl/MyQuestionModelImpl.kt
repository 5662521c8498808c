/*
 * Loads the user's chapter-based question bank as one MyQuestionBankBean. The request sends fixed
 * paging values, so the method takes no arguments besides the listener. It follows the same
 * sequence as the other loaders: a connectivity check, then a GET, then onError for failures or
 * onSuccess with the mapped "data" field.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.MyQuestionBankBean
import com.example.gzj.model.model.MyQuestionLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class MyQuestionModelImpl : MyQuestionLoadModel {
    override fun load(listener: OnLoadListener<MyQuestionBankBean>) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String, String>()
            // With limit 1000 and page 1, a single request asks for up to 1000 entries. Nothing
            // here requests later pages, so any entries past the first 1000 are not loaded.
            params.put("limit","1000")
            params.put("page","1")
            val url: String = "https://edu.example/appApi/v1/myChapterList"
            OkHttp.get(context, url, params, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // The whole "data" object maps to one bean; the list inside it is left for the
                    // bean's own fields to hold.
                    val bean = Gson().fromJson(JSONObject(response!!).optString("data"), MyQuestionBankBean::class.java)
                    listener.onSuccess(bean)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
