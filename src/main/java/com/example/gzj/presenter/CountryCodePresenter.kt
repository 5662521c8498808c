/*
 * Loads the list of country codes through its model, taking no arguments, and hands the list, an
 * error message or a network failure to the view bound by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.CountryCodeBean
import com.example.gzj.model.impl.CountryCodeModelImpl
import com.example.gzj.model.model.CountryCodeLoadModel
import com.example.gzj.ui.contract.CountryCodeContract

class CountryCodePresenter : CountryCodeContract.Presenter {
    private var view: CountryCodeContract.View? = null
    private var loadModel: CountryCodeLoadModel? = null

    /**
     * Must run before load, because load uses !! on both fields; calling it again replaces the
     * view and creates another model instance.
     */
    fun init(view: CountryCodeContract.View) {
        this.view = view
        loadModel = CountryCodeModelImpl()
    }

    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<List<CountryCodeBean>> {
                    override fun onSuccess(success: List<CountryCodeBean>) {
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
