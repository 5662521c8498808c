package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.OrderBean
import com.example.gzj.model.model.ConfirmOrderLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class ConfirmOrderModelImpl : ConfirmOrderLoadModel {
    override fun load(listener: OnLoadListener<OrderBean>, goods_sn: String, pay_type: Int, coupon_code: String, is_check: Int) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/orderAdd"
        val params = HashMap<String, String>()
        params["goods_sn"] = goods_sn
        params["pay_type"] = pay_type.toString()
        // An empty coupon_code is treated as no coupon and omitted.
        if (coupon_code.isNotEmpty()) {
            params["coupon_code"] = coupon_code
        }
        // is_check is sent only when it equals 1, so the value sent is always 1; 0 or any other
        // value leaves the key out.
        if (is_check == 1) {
            params["is_check"] = is_check.toString()
        }
        val callback = ConfirmOrderLoadCallback(listener)
        OkHttp.post(context, url, params, callback)
    }
}
