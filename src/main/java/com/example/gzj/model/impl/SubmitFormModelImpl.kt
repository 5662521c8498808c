/*
 * Submits a form entry to the createCollection endpoint. It checks connectivity first, then builds
 * collection_id, goods_sn and content as string parameters. It posts them with SubmitFormCallback
 * wrapping the listener, which expects a String result.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.SubmitFormLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class SubmitFormModelImpl: SubmitFormLoadModel{

    override fun load(listener: OnLoadListener<String>, collection_id: Int, goods_sn: String, content: String) {
        val context = MyApplication.getContext()
        // With no network the listener gets networkError and no request is made.
        if (!NetWorkUtil.isNetworkAvailable(context)){
            listener.networkError()
            return
        }
        val url = "https://api.school.example/appApi/v1/createCollection"
        val params = HashMap<String, String>()
        params["collection_id"] = collection_id.toString()
        params["goods_sn"] = goods_sn
        params["content"] = content
        OkHttp.post(context, url, params, SubmitFormCallback(listener))
    }

}
