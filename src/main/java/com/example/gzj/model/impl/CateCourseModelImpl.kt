package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.CateCourseBean
import com.example.gzj.model.model.CateCourseLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnMultiLoadListener
import com.example.gzj.util.NetWorkUtil

/**
 * Reports through OnMultiLoadListener rather than OnLoadListener, with a list of CateCourseBean.
 */
class CateCourseModelImpl : CateCourseLoadModel {
    override fun load(listener: OnMultiLoadListener<List<CateCourseBean>>) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/cateCourse"
        val callback = CateCourseLoadCallback(listener)
        // No query parameters are sent, so null is passed for the map.
        OkHttp.get(context, url, null, callback)
    }
}
