package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.DirectoryDataBean
import com.example.gzj.model.model.CourseDirectoryLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class CourseDirectoryModelImpl : CourseDirectoryLoadModel {
    /**
     * Returns a single DirectoryDataBean rather than a bare list.
     */
    override fun load(listener: OnLoadListener<DirectoryDataBean>, goods_sn: String, orderby: String, page: Int, limit: Int) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/goodsLibDetails"
        val params = HashMap<String, String>()
        params["goods_sn"] = goods_sn
        // orderby, page and limit are passed through unchecked; an empty orderby is still sent as
        // an empty value.
        params["orderby"] = orderby
        params["page"] = page.toString()
        params["limit"] = limit.toString()
        val callback = CourseDirectoryLoadCallback(listener)
        OkHttp.get(context, url, params, callback)
    }
}
