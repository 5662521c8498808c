/*
 * Fetches one teacher's details by id. After a connectivity check it sends a GET with the id as
 * its only parameter and hands the listener to TeacherDetailCallback, which is typed for a
 * TeacherBean.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.model.model.TeacherDetailLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class TeacherDetailModelImpl: TeacherDetailLoadModel{

    override fun load(listener: OnLoadListener<TeacherBean>, id: Int) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)){
            listener.networkError()
            return
        }
        val url = "https://api.school.example/appApi/v1/teacherDetail"
        val params = HashMap<String, String>()
        // The Int id is converted because the parameters are a String map.
        params["id"] = id.toString()
        OkHttp.get(context, url, params, TeacherDetailCallback(listener))
    }
}
