/*
 * Fetches VIP information as a VipDataBean with a parameterless GET to the vipInfo endpoint. The
 * connectivity check comes first, and the listener is handed to VipDataCallback.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.VipDataBean
import com.example.gzj.model.model.VipDataLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class VipDataModelImpl: VipDataLoadModel{

    override fun load(listener: OnLoadListener<VipDataBean>) {
        val context = MyApplication.getContext()
        // Without a network the request is skipped and only networkError is reported.
        if (!NetWorkUtil.isNetworkAvailable(context)){
            listener.networkError()
            return
        }
        val url = "https://api.school.example/appApi/v1/vipInfo"
        OkHttp.get(context, url, null, VipDataCallback(listener))
    }

}
