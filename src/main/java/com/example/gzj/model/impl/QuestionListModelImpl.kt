/*
 * Loads one page of the package series list for a goods_sn and reports both the parsed items and
 * the page count through OnMultiLoadListener, which lets callers drive paging. Unlike the
 * callback-based models, it parses the reply inline: the list sits under data.data and the last
 * page number under data.last_page.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.model.QuestionListLoadModel
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnMultiLoadListener
import com.example.gzj.util.NetWorkUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class QuestionListModelImpl : QuestionListLoadModel {
    override fun load(
        listener: OnMultiLoadListener<List<ClassDetailBean>>,
        goods_sn: String,
        page: Int,
        limit: Int
    ) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val map = HashMap<String, String>()
            map["goods_sn"] = goods_sn
            // type is fixed to "2" for this call; only goods_sn, page and limit vary with the
            // caller.
            map["type"] = "2"
            map["page"] = page.toString()
            map["limit"] = limit.toString()
            OkHttp.get(context, "https://app.example/appApi/v1/packageSeriesList", map, object : OkCallback() {
                override fun onFailure(msg: String?) {
                    listener.onError(msg)
                }

                override fun onResponse(response: String?) {
                    val json = JSONObject(response)
                    // The payload is nested, so the list is read as the string under data.data and
                    // handed to Gson as text.
                    val dataArray = json.optJSONObject("data").optString("data")
                    // A TypeToken carries the generic List<ClassDetailBean> type, which a plain
                    // class literal cannot express because of type erasure.
                    val array = Gson().fromJson<List<ClassDetailBean>>(
                        dataArray,
                        object : TypeToken<List<ClassDetailBean>>() {

                        }.type
                    )
                    // optInt yields 0 when last_page is absent, and the listener then receives 0
                    // as the page count.
                    val last_page = json.optJSONObject("data").optInt("last_page")
                    listener.onSuccess(array, last_page)
                }
            })
        } else {
            listener.networkError()
        }
    }
}
