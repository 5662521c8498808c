/*
 * Sends a PUT carrying one goods_sn and passes the raw response text to the listener without
 * parsing it. A failed network check ends the call with networkError only.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.LiveRemindLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class LiveRemindModelImpl : LiveRemindLoadModel{
    override fun load(listener: OnLoadListener<String>, goods_sn: String) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        params["goods_sn"] = goods_sn

        // PUT is used here, while the other loaders use GET, POST or DELETE.
        OkHttp.put(context,"https://api.example/appApi/v1/liveRemind",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                listener.onSuccess(response)
            }
        })
    }
}
