package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.model.ClassDetailLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class ClassDetailModelImpl : ClassDetailLoadModel {
    override fun load(listener: OnLoadListener<ClassDetailBean>, goods_sn: String, series_goods_sn: String) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/goodsDetail"
        val params = HashMap<String, String>()
        params["goods_sn"] = goods_sn
        // series_goods_sn is optional: an empty string leaves the key out, while goods_sn is
        // always sent, even when empty.
        if (series_goods_sn.isNotEmpty()) {
            params["series_goods_sn"] = series_goods_sn
        }
        val callback = ClassDetailLoadCallback(listener)
        // The result is a ClassDetailBean; offline, networkError is reported instead.
        OkHttp.get(context, url, params, callback)
    }
}
