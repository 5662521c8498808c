package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.CommentsBean
import com.example.gzj.model.model.CommentsListLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnMultiLoadListener
import com.example.gzj.util.NetWorkUtil

/**
 * Results arrive through OnMultiLoadListener as a list of CommentsBean.
 */
class CommentsListModelImpl : CommentsListLoadModel {
    override fun load(listener: OnMultiLoadListener<List<CommentsBean>>,
                      goods_sn: String, lib_details_id: Int, page: Int, limit: Int) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/commentList"
        val params = HashMap<String, String>()
        params["goods_sn"] = goods_sn
        // -1 leaves lib_details_id out, so the list is requested by goods_sn alone.
        if (lib_details_id != -1) {
            params["lib_details_id"] = lib_details_id.toString()
        }
        // page and limit are sent unchecked; zero or negative values go to the server as they are.
        params["page"] = page.toString()
        params["limit"] = limit.toString()
        val callback = CommentsListLoadCallback(listener)
        OkHttp.get(context, url, params, callback)
    }
}
