/*
 * Requests a String from QiniuTokenModelImpl with no arguments and hands it to the
 * QiniuTokenContract view's qiniuSuccess. Errors go to qiniuError and network failures to
 * networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.QiniuTokenModelImpl
import com.example.gzj.model.model.QiniuTokenLoadModel
import com.example.gzj.ui.contract.QiniuTokenContract

class QiniuTokenPresenter : QiniuTokenContract.Presenter {
    private var view: QiniuTokenContract.View? = null
    private var loadModel: QiniuTokenLoadModel? = null

    /**
     * Call this before load, which dereferences view and loadModel with !! and throws while either
     * is null.
     */
    fun init(view: QiniuTokenContract.View) {
        this.view = view
        loadModel = QiniuTokenModelImpl()
    }

    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.qiniuSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.qiniuError(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                }
        )
    }
}
