/*
 * Loads order information for a goods_sn through its model and passes the resulting
 * GoodsOrderBean, an error message or a network failure to the view bound by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.GoodsOrderBean
import com.example.gzj.model.impl.GoodsOrderModelImpl
import com.example.gzj.model.model.GoodsOrderLoadModel
import com.example.gzj.ui.contract.GoodsOrderContract

class GoodsOrderPresenter : GoodsOrderContract.Presenter {
    private var view: GoodsOrderContract.View? = null
    private var loadModel: GoodsOrderLoadModel? = null

    /**
     * Binds the view and creates a new model; the !! dereferences in load fail if this has not
     * been called.
     */
    fun init(view: GoodsOrderContract.View) {
        this.view = view
        loadModel = GoodsOrderModelImpl()
    }

    /**
     * GoodsOrderBean is the same type CheckPromoPresenter delivers after a coupon check.
     */
    override fun load(goods_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<GoodsOrderBean> {
                    override fun onSuccess(success: GoodsOrderBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn
        )
    }
}
