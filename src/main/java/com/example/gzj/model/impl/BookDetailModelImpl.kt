package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.model.BookDetailLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

/**
 * Fetches ebook detail into a ClassDetailBean, the same type the annex detail uses.
 */
class BookDetailModelImpl : BookDetailLoadModel {
    override fun load(listener: OnLoadListener<ClassDetailBean>, goods_sn: String) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/ebookDetail"
        val params = HashMap<String, String>()
        // goods_sn is the only parameter and is sent even if empty.
        params["goods_sn"] = goods_sn
        val callback = BookDetailLoadCallback(listener)
        OkHttp.get(context, url, params, callback)
    }
}
