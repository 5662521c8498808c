package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.model.model.BookDirectoryLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

/**
 * Loads the ebook menu as a list of CourseDirectoryBean.
 */
class BookDirectoryModelImpl : BookDirectoryLoadModel {
    override fun load(listener: OnLoadListener<List<CourseDirectoryBean>>, goods_sn: String) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/ebookMenu"
        val params = HashMap<String, String>()
        // goods_sn is the only parameter and is sent even if empty; offline, networkError is
        // reported instead.
        params["goods_sn"] = goods_sn
        val callback = BookDirectoryLoadCallback(listener)
        OkHttp.get(context, url, params, callback)
    }
}
