/*
 * Requests share content for a goods_sn from its model and routes the outcome to the view's
 * share-specific callbacks, with init binding the view and building the model first.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.BookShareModelImpl
import com.example.gzj.model.model.BookShareLoadModel
import com.example.gzj.ui.contract.BookShareContract

class BookSharePresenter : BookShareContract.Presenter {
    private var view: BookShareContract.View? = null
    private var loadModel: BookShareLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: BookShareContract.View) {
        this.view = view
        loadModel = BookShareModelImpl()
    }

    /**
     * Success and error go to shareSuccess and shareError rather than the success and error used
     * by sibling presenters, while a network failure still goes to networkError.
     */
    override fun load(goods_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.shareSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.shareError(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn
        )
    }
}
