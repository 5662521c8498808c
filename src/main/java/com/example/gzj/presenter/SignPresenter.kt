/*
 * Sends the sign request through a SignModelImpl created in init; load takes no arguments and
 * routes the String result to success, a failure message to error, or networkError to the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.SignModelImpl
import com.example.gzj.model.model.SignLoadModel
import com.example.gzj.ui.contract.SignContract

class SignPresenter : SignContract.Presenter {
    private var view: SignContract.View? = null
    private var loadModel: SignLoadModel? = null

    /**
     * Must run first, or load throws on the !! of loadModel; the result callbacks likewise need
     * view to be set.
     */
    fun init(view: SignContract.View) {
        this.view = view
        loadModel = SignModelImpl()
    }

    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                }
        )
    }
}
