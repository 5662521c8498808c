/*
 * Fetches the public configuration data, stores several of its fields in preferences through
 * PrefUtil, and then delivers the whole data object as a ShopDataBean. The preference writes
 * finish before the listener is called, so code reacting to onSuccess can already read the stored
 * colors, QR code, ids and titles. The same JSON is read twice: once field by field for the
 * preferences, and once as a whole for Gson.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ShopDataBean
import com.example.gzj.model.model.ShopDataLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.example.gzj.util.PrefUtil
import com.google.gson.Gson
import org.json.JSONObject

class ShopDataModelImpl : ShopDataLoadModel {
    override fun load(listener: OnLoadListener<ShopDataBean>) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            OkHttp.get(context, "https://app.example/appApi/publicData", null, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    // The !! assertions require a non-null body and a data object containing
                    // web_color_value; if either is missing, an exception is thrown before any
                    // preference write or listener call.
                    val json = JSONObject(response!!)
                    // master and slave under web_color_value become the theme and second colors;
                    // optString supplies a default for an absent key, so a missing color does not
                    // throw.
                    PrefUtil.setThemeColor(context, json.optJSONObject("data")!!.optJSONObject("web_color_value")!!.optString("master"))
                    PrefUtil.setSecondColor(context, json.optJSONObject("data")!!.optJSONObject("web_color_value")!!.optString("slave"))
                    // alipay_audit is stored as an int, and optInt falls back to 0 when it is
                    // missing.
                    PrefUtil.setOpenAlipay(
                        context,
                        json.optJSONObject("data")!!
                            .optInt("alipay_audit")
                    )
                    PrefUtil.setWechatQrcode(context, json.optJSONObject("data")!!.optString("wechat_qrcode"))
                    PrefUtil.setRoutineId(context, json.optJSONObject("data")!!.optString("routine_id"))
                    PrefUtil.setBookTitle(context, json.optJSONObject("data")!!.optString("ebook_title"))
                    PrefUtil.setWechatAppId(context, json.optJSONObject("data")!!.optString("app_wx_appid"))
                    // The raw response is parsed a second time instead of reusing json, and Gson
                    // maps the fields of the data object onto ShopDataBean.
                    val data = Gson().fromJson<ShopDataBean>(
                        JSONObject(response).optString("data"),
                        ShopDataBean::class.java
                    )
                    // Whatever the server sent for web_is_closed is overwritten with 0 before the
                    // listener sees the object.
                    data.web_is_closed = 0
                    listener.onSuccess(data)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
