package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.AddStudyLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class AddStudyModelImpl : AddStudyLoadModel {
    override fun load(listener: OnLoadListener<String>, goods_sn: String, series_goods_sn: String, annex_id: Int, is_try: Int, study_time: Int, current_time: Int, live_id: Int) {
        val context: Context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/studyAdd"
        val params = HashMap<String, String>()
        // Empty strings mean absent, so goods_sn and series_goods_sn are left out of the request
        // rather than sent blank.
        if (goods_sn.isNotEmpty()) {
            params["goods_sn"] = goods_sn
        }
        if (series_goods_sn.isNotEmpty()) {
            params["series_goods_sn"] = series_goods_sn
        }
        // -1 marks no annex or live id, and that key is then omitted; any other value, including
        // 0, is sent.
        if (annex_id != -1) {
            params["annex_id"] = annex_id.toString()
        }
        if (live_id != -1) {
            params["live_id"] = live_id.toString()
        }
        // is_try, study_time and current_time are always sent.
        params["is_try"] = is_try.toString()
        params["study_time"] = study_time.toString()
        params["current_time"] = current_time.toString()
        val callback = AddStudyLoadCallback(listener)
        OkHttp.post(context, url, params, callback)
    }
}
