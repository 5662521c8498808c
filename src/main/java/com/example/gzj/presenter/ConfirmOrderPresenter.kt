/*
 * Confirms an order through its model from goods_sn, pay type, coupon code and check flag, and
 * relays the resulting OrderBean, an error message or a network failure to the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.OrderBean
import com.example.gzj.model.impl.ConfirmOrderModelImpl
import com.example.gzj.model.model.ConfirmOrderLoadModel
import com.example.gzj.ui.contract.ConfirmOrderContract

class ConfirmOrderPresenter : ConfirmOrderContract.Presenter {
    private var view: ConfirmOrderContract.View? = null
    private var loadModel: ConfirmOrderLoadModel? = null

    /**
     * Binds the view and builds a fresh model; the !! dereferences in load throw if this has not
     * run.
     */
    fun init(view: ConfirmOrderContract.View) {
        this.view = view
        loadModel = ConfirmOrderModelImpl()
    }

    /**
     * The four arguments follow the listener in the same order they appear here.
     */
    override fun load(goods_sn: String, pay_type: Int, coupon_code: String, is_check: Int) {
        loadModel!!.load(
                object : OnLoadListener<OrderBean> {
                    override fun onSuccess(success: OrderBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn, pay_type, coupon_code, is_check
        )
    }
}
