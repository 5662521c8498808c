/*
 * Looks up a LivePathBean for a goods_sn and live_id pair through LivePathModelImpl. It passes the
 * model's outcome to the LivePathContract view, mapping success, error and network failure one to
 * one onto the view's methods.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.LivePathBean
import com.example.gzj.model.impl.LivePathModelImpl
import com.example.gzj.model.model.LivePathLoadModel
import com.example.gzj.ui.contract.LivePathContract

class LivePathPresenter : LivePathContract.Presenter {
    private var view: LivePathContract.View? = null
    private var loadModel: LivePathLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: LivePathContract.View) {
        this.view = view
        loadModel = LivePathModelImpl()
    }

    override fun load(goods_sn: String, live_id: Int) {
        // loadModel is created once in init and reused for every load, so repeated calls share one
        // model instance.
        loadModel!!.load(
                object : OnLoadListener<LivePathBean> {
                    override fun onSuccess(success: LivePathBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn, live_id
        )
    }
}
