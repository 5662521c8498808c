/*
 * Loads collection information for one goods_sn and parses the response's data field into an
 * InformationCollectionBean. It follows the same order as the other loaders here: a connectivity
 * check that ends in networkError on failure, one GET, then onError or a parsed onSuccess.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.model.model.InfoCollectionLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import org.json.JSONObject

class InfoCollectionModelImpl :InfoCollectionLoadModel{
    override fun load(listener: OnLoadListener<InformationCollectionBean>, goods_sn: String) {
        val context = MyApplication.getContext()
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            listener.networkError()
            return
        }

        val params = mutableMapOf<String,String>()
        // goods_sn is the only parameter and is sent unchanged.
        params["goods_sn"] = goods_sn

        OkHttp.get(context,"https://api.example/appApi/v1/getCollection",params,object :OkCallback(){
            override fun onFailure(msg: String) {
                listener.onError(msg)
            }

            override fun onResponse(response: String) {
                // If data holds an object, optString returns its JSON text, which is the input
                // Gson needs.
                val data = JSONObject(response).optString("data")
                val result = Gson().fromJson<InformationCollectionBean>(data,InformationCollectionBean::class.java)
                listener.onSuccess(result)
            }
        })
    }
}
