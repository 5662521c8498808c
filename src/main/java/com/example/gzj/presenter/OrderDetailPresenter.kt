/*
 * Loads an OrderDetailBean for an order_sn through OrderDetailModelImpl. It delivers the bean, an
 * error message or a network failure to the OrderDetailContract view through the three
 * OnLoadListener callbacks.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.model.impl.OrderDetailModelImpl
import com.example.gzj.model.model.OrderDetailLoadModel
import com.example.gzj.ui.contract.OrderDetailContract

class OrderDetailPresenter : OrderDetailContract.Presenter {
    private var view: OrderDetailContract.View? = null
    private var loadModel: OrderDetailLoadModel? = null

    /**
     * Must run first: load and its callbacks use !! on view and loadModel, which stay null until
     * here.
     */
    fun init(view: OrderDetailContract.View) {
        this.view = view
        loadModel = OrderDetailModelImpl()
    }

    override fun load(order_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<OrderDetailBean> {
                    override fun onSuccess(success: OrderDetailBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                order_sn
        )
    }
}
