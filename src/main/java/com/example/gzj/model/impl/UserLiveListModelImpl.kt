/*
 * Loads the live schedule for one time value as a list of CourseScheduleBean. After a connectivity
 * check, live_time is sent unchanged as a GET parameter to the liveTable endpoint, with
 * UserLiveListCallback wrapping the listener.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.model.model.UserLiveListLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class UserLiveListModelImpl: UserLiveListLoadModel{

    override fun load(listener: OnLoadListener<List<CourseScheduleBean>>, live_time: String) {
        val context = MyApplication.getContext()
        // Offline calls end here with networkError.
        if (!NetWorkUtil.isNetworkAvailable(context)){
            listener.networkError()
            return
        }
        val url = "https://api.school.example/appApi/v1/liveTable"
        val params = HashMap<String, String>()
        params["live_time"] = live_time
        OkHttp.get(context, url, params, UserLiveListCallback(listener))
    }

}
