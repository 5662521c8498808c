/*
 * Sends an id to a StartAgainModelImpl and reports the String reply to the view's clearSuccess
 * rather than success, with failures going to error or networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.StartAgainModelImpl
import com.example.gzj.model.model.StartAgainLoadModel
import com.example.gzj.ui.contract.StartAgainContract

class StartAgainPresenter : StartAgainContract.Presenter {
    private var view: StartAgainContract.View? = null
    private var loadModel: StartAgainLoadModel? = null

    /**
     * Must be called before load, which dereferences loadModel and, in every callback, view with
     * !!.
     */
    fun init(view: StartAgainContract.View) {
        this.view = view
        loadModel = StartAgainModelImpl()
    }

    override fun load(id: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.clearSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                id
        )
    }
}
