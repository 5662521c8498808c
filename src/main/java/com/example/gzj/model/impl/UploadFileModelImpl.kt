/*
 * Posts a file's title, type, hash and path to the createAnnexFile endpoint after a connectivity
 * check. It passes the listener to UploadFileCallback, which is typed to produce an ImageBean.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ImageBean
import com.example.gzj.model.model.UploadFileLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class UploadFileModelImpl: UploadFileLoadModel{

    override fun load(listener: OnLoadListener<ImageBean>, title: String, file_path: String, file_type: String, hash: String) {
        val context = MyApplication.getContext()
        // No request is made offline; the listener only gets networkError.
        if (!NetWorkUtil.isNetworkAvailable(context)){
            listener.networkError()
            return
        }
        val url = "https://api.school.example/appApi/v1/createAnnexFile"
        // All four values are passed through unchanged as strings.
        val params = HashMap<String, String>()
        params["title"] = title
        params["file_type"] = file_type
        params["hash"] = hash
        params["file_path"] = file_path
        OkHttp.post(context, url, params, UploadFileCallback(listener))
    }

}
