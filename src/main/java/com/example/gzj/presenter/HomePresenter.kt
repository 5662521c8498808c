/*
 * Loads the home page data with no arguments and hands the HomeBean, an error message or a network
 * failure to the view bound by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.HomeBean
import com.example.gzj.model.impl.HomeModelImpl
import com.example.gzj.model.model.HomeLoadModel
import com.example.gzj.ui.contract.HomeContract

class HomePresenter : HomeContract.Presenter {
    private var view: HomeContract.View? = null
    private var loadModel: HomeLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: HomeContract.View) {
        this.view = view
        loadModel = HomeModelImpl()
    }

    /**
     * Each callback reads view when it fires rather than when load is called, so a later init
     * redirects an outstanding result to the newer view.
     */
    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<HomeBean> {
                    override fun onSuccess(success: HomeBean) {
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
