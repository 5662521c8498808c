/*
 * Performs a phone-code login or a phone binding with a PUT request, and for logins stores the
 * session in preferences. type picks the endpoint and what happens on reply. With 0 it logs in and
 * saves the token, nickname and avatar from the reply. With 1 it binds and stores fixed constant
 * credentials. Any other value binds without storing anything. The listener then gets a success
 * message.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.PhoneLoginLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.Constants
import com.example.gzj.util.NetWorkUtil
import com.example.gzj.util.PrefUtil
import org.json.JSONObject

class PhoneLoginModelImpl : PhoneLoginLoadModel {
    override fun load(listener: OnLoadListener<String>, mobile: String, area_code: String, code: String, type: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val params = HashMap<String, String>()
            params.put("mobile",mobile)
            params.put("area_code",area_code)
            params.put("code",code)
            // url starts empty and is always reassigned in the branch below before it is used.
            var url = ""
            // Only type 0 attaches the push registration id and uses the login endpoint; every
            // other type, including 1 and 2, goes to bindMobile.
            if (type == 0) {
                val registerID = PrefUtil.getJpushRegisterId(context)
                params.put("registration_id", registerID)
                url = "https://edu.example/appApi/wapLogin"
            } else {
                url = "https://edu.example/appApi/v1/bindMobile"
            }
            OkHttp.put(context,url,params,object : OkCallback(){
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    if (type == 0) {
                        // For a login, the session token, nickname and avatar all come from the
                        // reply's "data" object, and they are written before the listener is told
                        // of success.
                        PrefUtil.setToken(context,JSONObject(response).optJSONObject("data").optString("User_Token"))
                        PrefUtil.setUserName(context,JSONObject(response).optJSONObject("data").optString("nickname"))
                        PrefUtil.setUserHead(context,JSONObject(response).optJSONObject("data").optString("avatar"))
                    } else if (type == 1) {
                        // For type 1 the reply body is ignored, and the stored identity comes from
                        // the Constants SHORT_TIME values instead of the server.
                        PrefUtil.setToken(context, Constants.SHORT_TIME_TOKEN)
                        PrefUtil.setUserName(context, Constants.SHORT_TIME_USER_NAME)
                        PrefUtil.setUserHead(context, Constants.SHORT_TIME_USER_HEAD)
                    }
                    // This check is separate from the chain above. Type 2 writes nothing to
                    // preferences and gets its own message, while type 0, type 1 and any other
                    // value get the login message.
                    if (type == 2) {
                        listener.onSuccess("更换手机号成功")
                    } else {
                        listener.onSuccess("登录成功")
                    }

                }

            })
        } else {
            listener.networkError()
        }
    }
}
