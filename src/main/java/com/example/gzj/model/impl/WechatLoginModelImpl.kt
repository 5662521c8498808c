/*
 * Sends a login code to the auth endpoint and expects a WechatLoginBean back. After a connectivity
 * check it sends a GET carrying the code and a stored registration id, and WechatLoginCallback
 * receives the listener.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.WechatLoginBean
import com.example.gzj.model.model.WechatLoginLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.example.gzj.util.PrefUtil

class WechatLoginModelImpl: WechatLoginLoadModel{

    override fun load(listener: OnLoadListener<WechatLoginBean>, code: String) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)){
            listener.networkError()
            return
        }
        val url = "https://api.school.example/appApi/auth"
        val params = HashMap<String, String>()
        params["code"] = code
        // The registration id is read from PrefUtil on each call and sent alongside the code.
        val registrationId: String = PrefUtil.getJpushRegisterId(context)
        params["registration_id"] = registrationId
        OkHttp.get(context, url, params, WechatLoginCallback(listener))
    }

}
