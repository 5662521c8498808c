/*
 * Requests user center data as a UserDataBean. After a connectivity check it sends a GET with no
 * parameters to the userCenter endpoint and hands the listener to UserCenterCallback.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.UserDataBean
import com.example.gzj.model.model.UserCenterLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class UserCenterModelImpl: UserCenterLoadModel{

    override fun load(listener: OnLoadListener<UserDataBean>) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)){
            listener.networkError()
            return
        }
        val url = "https://api.school.example/appApi/v1/userCenter"
        // Null is passed as the parameter map because this request takes none.
        OkHttp.get(context, url, null, UserCenterCallback(listener))
    }

}
