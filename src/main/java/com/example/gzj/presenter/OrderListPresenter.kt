/*
 * Passes order_status, page and limit to OrderListModelImpl and reports to the OrderListContract
 * view through a paged listener. Each success therefore carries a list of OrderDetailBean plus a
 * total count.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.model.impl.OrderListModelImpl
import com.example.gzj.model.model.OrderListLoadModel
import com.example.gzj.ui.contract.OrderListContract

class OrderListPresenter : OrderListContract.Presenter {
    private var view: OrderListContract.View? = null
    private var loadModel: OrderListLoadModel? = null

    fun init(view: OrderListContract.View) {
        this.view = view
        loadModel = OrderListModelImpl()
    }

    override fun load(order_status: Int, page: Int, limit: Int) {
        loadModel!!.load(
                object : OnMultiLoadListener<List<OrderDetailBean>> {
                    // The list and total arrive together and are forwarded as a pair. The
                    // presenter keeps no running list across pages.
                    override fun onSuccess(success: List<OrderDetailBean>, total: Int) {
                        view!!.success(success, total)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                order_status, page, limit
        )
    }
}
