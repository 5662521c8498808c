/*
 * Fetches the annex detail for one item, keyed by goods_sn and a numeric id, and passes the reply
 * with the listener to ResourcesDetailCallback; without connectivity it reports networkError and
 * sends nothing.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.model.ResourcesDetailLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class ResourcesDetailModelImpl : ResourcesDetailLoadModel {
    override fun load(listener: OnLoadListener<ClassDetailBean>, goods_sn: String, id: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val map = HashMap<String, String>()
            // goods_sn is sent unchanged, while id becomes its decimal string, so 7 is sent as
            // "7".
            map["goods_sn"] = goods_sn
            map["id"] = id.toString()
            OkHttp.get(context, "https://app.example/appApi/v1/annexDetail", map,
                ResourcesDetailCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
