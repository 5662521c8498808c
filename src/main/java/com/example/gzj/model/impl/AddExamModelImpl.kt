package com.example.gzj.model.impl

import android.content.Context
import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.AddExamLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.example.gzj.util.PrefUtil

class AddExamModelImpl : AddExamLoadModel {
    override fun load(listener: OnLoadListener<String>, id: Int, bank_id: Int) {
        val context: Context = MyApplication.getContext()
        // Offline, networkError is reported and nothing is posted.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }
        val url = "https://api.app.example/appApi/v1/addExam"
        val params = HashMap<String, String>()
        params["id"] = id.toString()
        // subject_id is not passed in; it is read from preferences at call time, so it follows
        // whichever subject is currently stored.
        params["subject_id"] = PrefUtil.getSubjectId(context).toString()
        params["bank_id"] = bank_id.toString()
        val callback = AddExamLoadCallback(listener)
        OkHttp.post(context, url, params, callback)
    }
}
