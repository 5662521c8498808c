/*
 * Checks a coupon code against a goods_sn through its model and hands the resulting GoodsOrderBean
 * or error message to the view's check-specific callbacks.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.GoodsOrderBean
import com.example.gzj.model.impl.CheckPromoModelImpl
import com.example.gzj.model.model.CheckPromoLoadModel
import com.example.gzj.ui.contract.CheckPromoContract

class CheckPromoPresenter : CheckPromoContract.Presenter {
    private var view: CheckPromoContract.View? = null
    private var loadModel: CheckPromoLoadModel? = null

    /**
     * Must run before load, which dereferences view and loadModel with !!; a second call replaces
     * both.
     */
    fun init(view: CheckPromoContract.View) {
        this.view = view
        loadModel = CheckPromoModelImpl()
    }

    /**
     * goods_sn, coupon_code and is_check are passed unchanged after the listener; errors go to
     * checkError and network failures to networkError.
     */
    override fun load(goods_sn: String, coupon_code: String, is_check: Int) {
        loadModel!!.load(
                object : OnLoadListener<GoodsOrderBean> {
                    override fun onSuccess(success: GoodsOrderBean) {
                        view!!.checkSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.checkError(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn, coupon_code, is_check
        )
    }
}
