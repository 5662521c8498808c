/*
 * Posts a request for one goods_sn and passes the raw response text to the listener without
 * parsing it. After a failed network check, only networkError is called.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.LiveFreeApplyLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class LiveFreeApplyModelImpl : LiveFreeApplyLoadModel{
    override fun load(listener: OnLoadListener<String>, goods_sn: String) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        params["goods_sn"] = goods_sn

        // This is a POST, not the GET used by most loaders here, and goods_sn is its single
        // parameter.
        OkHttp.post(context,"https://api.example/appApi/v1/freeApply",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                listener.onSuccess(response)
            }
        })
    }
}
