package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.CountryCodeBean
import com.example.gzj.model.model.CountryCodeLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

/**
 * Loads the area code list with no parameters; offline, networkError is reported.
 */
class CountryCodeModelImpl : CountryCodeLoadModel {
    override fun load(listener: OnLoadListener<List<CountryCodeBean>>) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        // This path has no v1 segment, unlike the other endpoints.
        val url = "https://api.app.example/appApi/areaCode"
        val callback = CountryCodeLoadCallback(listener)
        OkHttp.get(context, url, null, callback)
    }
}
