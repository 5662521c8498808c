/*
 * Posts a sign-in request with no parameters and hands the reply with the listener to
 * SignCallback; when the device is offline it calls networkError and sends nothing.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.SignLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class SignModelImpl : SignLoadModel {
    override fun load(listener: OnLoadListener<String>) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            OkHttp.post(context, "https://app.example/appApi/v1/signin", null,
                    SignCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
