/*
 * Sends an order_sn to OrderCloseModelImpl and reports back to the OrderCloseContract view. The
 * model's String result goes to success and any error text goes to error, both unchanged.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.OrderCloseModelImpl
import com.example.gzj.model.model.OrderCloseLoadModel
import com.example.gzj.ui.contract.OrderCloseContract

class OrderClosePresenter : OrderCloseContract.Presenter {
    private var view: OrderCloseContract.View? = null
    private var loadModel: OrderCloseLoadModel? = null

    /**
     * Required before load, otherwise loadModel!! throws on the first call. Calling it again swaps
     * in a new model and view.
     */
    fun init(view: OrderCloseContract.View) {
        this.view = view
        loadModel = OrderCloseModelImpl()
    }

    override fun load(order_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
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
