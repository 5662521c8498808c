/*
 * Fetches the article tag list and leaves handling of the reply to SelectTagCallback with the
 * caller's listener; when offline it reports networkError.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.model.model.SelectTagLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class SelectTagModelImpl : SelectTagLoadModel {
    override fun load(listener: OnLoadListener<List<InformationListBean>>) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            // An empty map is passed here, whereas the other parameterless calls among these
            // models pass null.
            OkHttp.get(context, "https://app.example/appApi/v1/articleTagList", HashMap(),
                SelectTagCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
