package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.AboutUsLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

/**
 * Loads the about text as a String, with no parameters.
 */
class AboutUsModelImpl : AboutUsLoadModel {
    override fun load(listener: OnLoadListener<String>) {
        val context: Context = MyApplication.getContext()
        // Offline, the listener gets networkError and no request is made.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/about"
        val callback = AboutUsLoadCallback(listener)
        OkHttp.get(context, url, null, callback)
    }
}
