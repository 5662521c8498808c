/*
 * Requests a verification code for a mobile number and area code and attaches three Geetest values
 * from Constants. It passes the raw response text to the listener. The type argument picks the
 * request: 0 uses GET on one endpoint, while 1 and 2 use POST on another, both with the same
 * parameters. After a failed network check, only networkError is called.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.GetCodeLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.Constants
import com.example.gzj.util.NetWorkUtil

class GetCodeModelImpl : GetCodeLoadModel{
    override fun load(listener: OnLoadListener<String>, mobile: String,area_code : String, type: Int) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val params = mutableMapOf<String,String>()
        params["mobile"] = mobile
        params["area_code"] = area_code

        // The Geetest values are read from Constants when load runs, so whatever they hold at that
        // moment is sent.
        params["geetest_challenge"] = Constants.GEETEST_CHALLENGE
        params["geetest_seccode"] = Constants.GEETEST_SECCODE
        params["geetest_validate"] = Constants.GEETEST_VALIDATE

        // Any type other than 0, 1 or 2 matches no branch, so no request is sent and the listener
        // is never called.
        when(type){
            0 -> OkHttp.get(context,"https://api.example/appApi/getCode",params,object :OkCallback(){
                override fun onFailure(msg: String) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String) {
                    listener.onSuccess(response)
                }
            })
            1,2 -> OkHttp.post(context,"https://api.example/appApi/v1/sendCode",params,object :OkCallback(){
                override fun onFailure(msg: String) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String) {
                    listener.onSuccess(response)
                }
            })
        }
    }
}
