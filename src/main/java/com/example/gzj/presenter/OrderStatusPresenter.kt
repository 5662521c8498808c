/*
 * Fetches an OrderDetailBean for an order_sn via OrderStatusModelImpl and reports it to the
 * OrderStatusContract view's statusSuccess. Errors and network failures go to error and
 * networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.model.impl.OrderStatusModelImpl
import com.example.gzj.model.model.OrderStatusLoadModel
import com.example.gzj.ui.contract.OrderStatusContract

class OrderStatusPresenter : OrderStatusContract.Presenter {
    private var view: OrderStatusContract.View? = null
    private var loadModel: OrderStatusLoadModel? = null

    /**
     * Call this before load. view and loadModel are null until then, and load dereferences them
     * with !!, throwing a NullPointerException.
     */
    fun init(view: OrderStatusContract.View) {
        this.view = view
        loadModel = OrderStatusModelImpl()
    }

    override fun load(order_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<OrderDetailBean> {
                    override fun onSuccess(success: OrderDetailBean) {
                        view!!.statusSuccess(success)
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
