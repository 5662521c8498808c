/*
 * Fetches a string from its model with no arguments and hands it to the view's geetSuccess, or
 * forwards an error message or network failure.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.GeetestModelImpl
import com.example.gzj.model.model.GeetestLoadModel
import com.example.gzj.ui.contract.GeetestContract

class GeetestPresenter : GeetestContract.Presenter {
    private var view: GeetestContract.View? = null
    private var loadModel: GeetestLoadModel? = null

    /**
     * Must run before load, which dereferences both fields with !!.
     */
    fun init(view: GeetestContract.View) {
        this.view = view
        loadModel = GeetestModelImpl()
    }

    /**
     * The string is passed through unparsed, so the view receives exactly what the model delivers.
     */
    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.geetSuccess(success)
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
