/*
 * Sends a delete request carrying one followIds value and hands the raw response text to the
 * listener without parsing it. The network check runs first. When that check fails, networkError
 * is the only callback and no request goes out.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.DeleteFollowLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class DeleteFollowModelImpl :DeleteFollowLoadModel{
    override fun load(listener: OnLoadListener<String>, followIds: String) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val params = mutableMapOf<String,String>()
        // followIds is sent exactly as given, in a single parameter, with no check for empty text.
        params["followIds"] = followIds

        OkHttp.delete(context,"https://api.example/appApi/v1/userFollowDel",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                listener.onSuccess(response)
            }
        })

    }
}
