package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.ClearRecordLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class ClearRecordModelImpl : ClearRecordLoadModel {
    override fun load(listener: OnLoadListener<String>, id: Int) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/clearRecord"
        val params = HashMap<String, String>()
        // The id is sent as is, with no -1 check, so any value reaches the request.
        params["id"] = id.toString()
        val callback = ClearRecordLoadCallback(listener)
        // Posted, and the reply reaches the listener as a String.
        OkHttp.post(context, url, params, callback)
    }
}
