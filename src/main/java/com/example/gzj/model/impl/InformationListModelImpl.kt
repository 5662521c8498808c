/*
 * Loads one page of articles, choosing between two endpoints by type, and parses the data field
 * into an InforDataBean. Page and limit go with every request, while the meaning of cate_id
 * depends on the branch. The network check runs first and ends the call with networkError on
 * failure.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.InforDataBean
import com.example.gzj.model.model.InformationListLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class InformationListModelImpl : InformationListLoadModel{
    override fun load(listener: OnLoadListener<InforDataBean>, page: Int, limit: Int, cate_id: Int, type: Int) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        params["page"] = page.toString()
        params["limit"] = limit.toString()

        // url is a val assigned in both branches, so the compiler checks that every path sets it
        // exactly once.
        val url : String
        // When type is 1, cate_id is always sent under the key id, even if it is -1. Any other
        // type uses the article list, where -1 drops the category. Example: type 0, cate_id -1,
        // page 1 and limit 10 send only page and limit.
        if (type == 1){
            params["id"] = cate_id.toString()
            url = "https://api.example/appApi/v1/tagArticleList"
        }else{
            if (cate_id != -1){
                params["cate_id"] = cate_id.toString()
            }
            url = "https://api.example/appApi/v1/articleList"
        }

        OkHttp.get(context,url,params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                val data = JSONObject(response).optString("data")
                val result = Gson().fromJson<InforDataBean>(data,InforDataBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
