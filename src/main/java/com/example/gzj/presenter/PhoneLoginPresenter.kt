/*
 * Sends mobile, area_code, code and type to PhoneLoginModelImpl and reports back to the
 * PhoneLoginContract view. Success gets the model's String as is, and errors go to phoneLoginError
 * instead of a generic error method.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.PhoneLoginModelImpl
import com.example.gzj.model.model.PhoneLoginLoadModel
import com.example.gzj.ui.contract.PhoneLoginContract

class PhoneLoginPresenter : PhoneLoginContract.Presenter {
    private var view: PhoneLoginContract.View? = null
    private var loadModel: PhoneLoginLoadModel? = null

    /**
     * Must precede load, which uses !! on both fields, so load throws while either is still null.
     */
    fun init(view: PhoneLoginContract.View) {
        this.view = view
        loadModel = PhoneLoginModelImpl()
    }

    override fun load(mobile: String, area_code: String, code: String, type: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.phoneLoginError(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                mobile, area_code, code, type
        )
    }
}
