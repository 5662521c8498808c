package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.GoodsOrderBean
import com.example.gzj.model.model.CheckPromoLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class CheckPromoModelImpl : CheckPromoLoadModel {
    override fun load(listener: OnLoadListener<GoodsOrderBean>, goods_sn: String, coupon_code: String, is_check: Int) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/orderCheckCoupon"
        val params = HashMap<String, String>()
        params["goods_sn"] = goods_sn
        // Unlike the order request, coupon_code and is_check are always sent here, even when empty
        // or 0.
        params["coupon_code"] = coupon_code
        params["is_check"] = is_check.toString()
        val callback = CheckPromoLoadCallback(listener)
        // Checked with GET, and the result is a GoodsOrderBean.
        OkHttp.get(context, url, params, callback)
    }
}
