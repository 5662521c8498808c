/*
 * Bridges an about-us screen and its model: init binds the view and creates the model, and load
 * asks the model for a string result and relays the outcome to the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.AboutUsModelImpl
import com.example.gzj.model.model.AboutUsLoadModel
import com.example.gzj.ui.contract.AboutUsContract

class AboutUsPresenter : AboutUsContract.Presenter {
    private var view: AboutUsContract.View? = null
    private var loadModel: AboutUsLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: AboutUsContract.View) {
        this.view = view
        loadModel = AboutUsModelImpl()
    }

    /**
     * Each callback reads the view field when it fires, not when load is called, so a later init
     * call sends pending results to the newer view.
     */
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
