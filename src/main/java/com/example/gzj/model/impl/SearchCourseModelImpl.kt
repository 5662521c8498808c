/*
 * Runs a course search for a keyword and passes the reply with the listener to
 * SearchCourseCallback; when the network check fails, the listener gets networkError and no
 * request is made.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.SearchCourseBean
import com.example.gzj.model.model.SearchCourseLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class SearchCourseModelImpl : SearchCourseLoadModel {
    override fun load(listener: OnLoadListener<SearchCourseBean>, keyword: String) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val map = HashMap<String,String>()
            // The keyword goes into the map exactly as given, with no trimming or emptiness check,
            // so an empty keyword is still sent.
            map["keyword"] = keyword
            OkHttp.get(context, "https://app.example/appApi/v1/searchCourse", map,
                 SearchCourseCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
