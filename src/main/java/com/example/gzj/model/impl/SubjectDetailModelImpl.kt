/*
 * Fetches the detail of one subject and passes the reply with the listener to
 * SubjectDetailCallback; when offline it reports networkError instead of sending a request.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.SubjectDetailBean
import com.example.gzj.model.model.SubjectDetailLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class SubjectDetailModelImpl : SubjectDetailLoadModel {
    override fun load(listener: OnLoadListener<SubjectDetailBean>, subject_id: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val map = HashMap<String, String>()
            map["subject_id"] = subject_id.toString()
            // Paging is pinned to the first page of at most 100 entries, so this code never
            // requests any items beyond the first 100.
            map["page"] = "1"
            map["limit"] = "100"
            OkHttp.get(context, "https://app.example/appApi/v1/getSubjectDetail", map,
                SubjectDetailCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
