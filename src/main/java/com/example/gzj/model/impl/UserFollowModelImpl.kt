/*
 * Adds a follow entry by POST. After a connectivity check, type, goods_sn and item_id become
 * string parameters, and UserFollowCallback receives the listener, which expects a String result.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.UserFollowLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class UserFollowModelImpl: UserFollowLoadModel{

    override fun load(listener: OnLoadListener<String>, type: String, item_id: Int, goods_sn: String) {
        val context = MyApplication.getContext()
        if (!NetWorkUtil.isNetworkAvailable(context)){
            listener.networkError()
            return
        }
        val url = "https://api.school.example/appApi/v1/userFollowAdd"
        val params = HashMap<String, String>()
        params["type"] = type
        params["goods_sn"] = goods_sn
        // item_id is an Int, so it is converted to fit the String map; for example 42 is sent as
        // "42".
        params["item_id"] = item_id.toString()
        OkHttp.post(context, url, params, UserFollowCallback(listener))
    }

}
