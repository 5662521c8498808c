/*
 * Posts the given id with is_redo to clearExamRecord, passing the reply with the listener to
 * StartAgainCallback; when offline it reports networkError instead of sending the request.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.StartAgainLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class StartAgainModelImpl : StartAgainLoadModel {
    override fun load(listener: OnLoadListener<String>, id: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val map = HashMap<String, String>()
            // id is sent as its decimal string, so 15 becomes "15".
            map["id"] = id.toString()
            map["is_redo"] = "1"//重新开始答题这里为1
            OkHttp.post(context, "https://app.example/appApi/v1/clearExamRecord", map, StartAgainCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
