/*
 * Loads VIP data for the view: load takes no arguments, queries the VipDataModelImpl created in
 * init, and forwards the VipDataBean to success, a message to error, or networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.VipDataBean
import com.example.gzj.model.impl.VipDataModelImpl
import com.example.gzj.model.model.VipDataLoadModel
import com.example.gzj.ui.contract.VipDataContract

class VipDataPresenter : VipDataContract.Presenter {
    private var view: VipDataContract.View? = null
    private var loadModel: VipDataLoadModel? = null

    /**
     * Must precede load; calling it again replaces the model and the view that later callbacks
     * will reach.
     */
    fun init(view: VipDataContract.View) {
        this.view = view
        loadModel = VipDataModelImpl()
    }

    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<VipDataBean> {
                    override fun onSuccess(success: VipDataBean) {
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
