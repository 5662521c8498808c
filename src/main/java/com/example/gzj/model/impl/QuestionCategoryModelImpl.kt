/*
 * Fetches the bank category list for an OnLoadListener, but only when the device reports
 * connectivity; QuestionCategoryCallback handles the reply together with the caller's listener.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.CerListBean
import com.example.gzj.model.model.QuestionCategoryLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class QuestionCategoryModelImpl : QuestionCategoryLoadModel {
    override fun load(listener: OnLoadListener<List<CerListBean>>) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            OkHttp.get(context, "https://app.example/appApi/v1/getBankCategoryList", null,
                QuestionCategoryCallback(listener))
        } else {
            // When offline, no request is made and the listener gets networkError rather than
            // onError.
            listener.networkError()
        }
    }
}
