/*
 * Uploads a file: load sends title, file_path, file_type and hash to the UploadFileModelImpl
 * created in init, and reports the resulting ImageBean to uploadSuccess and a failure message to
 * uploadError, not to the generic success and error.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ImageBean
import com.example.gzj.model.impl.UploadFileModelImpl
import com.example.gzj.model.model.UploadFileLoadModel
import com.example.gzj.ui.contract.UploadFileContract

class UploadFilePresenter : UploadFileContract.Presenter {
    private var view: UploadFileContract.View? = null
    private var loadModel: UploadFileLoadModel? = null

    /**
     * Must precede load, which dereferences loadModel and view with !!.
     */
    fun init(view: UploadFileContract.View) {
        this.view = view
        loadModel = UploadFileModelImpl()
    }

    override fun load(title: String, file_path: String, file_type: String, hash: String) {
        loadModel!!.load(
                object : OnLoadListener<ImageBean> {
                    override fun onSuccess(success: ImageBean) {
                        view!!.uploadSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.uploadError(msg)
                    }

                    // A connection failure still goes to the shared networkError callback.
                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                title, file_path, file_type, hash
        )
    }
}
