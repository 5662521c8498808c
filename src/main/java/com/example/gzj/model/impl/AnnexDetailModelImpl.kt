package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.model.AnnexDetailLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

/**
 * Fetches one annex's detail into a ClassDetailBean; offline it reports networkError without a
 * request.
 */
class AnnexDetailModelImpl : AnnexDetailLoadModel {
    override fun load(listener: OnLoadListener<ClassDetailBean>, goods_sn: String, id: Int) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/annexDetail"
        val params = HashMap<String, String>()
        // goods_sn and id are always sent; an empty goods_sn or an id of -1 goes out as is.
        params["goods_sn"] = goods_sn
        params["id"] = id.toString()
        val callback = AnnexDetailLoadCallback(listener)
        OkHttp.get(context, url, params, callback)
    }
}
