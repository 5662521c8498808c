/*
 * Requests a UserIntegralBean for point_type, page and limit from MyIntegralModelImpl and forwards
 * the outcome to the MyIntegralContract view. Although load takes page arguments, results arrive
 * through the single-value OnLoadListener, with no separate total.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.UserIntegralBean
import com.example.gzj.model.impl.MyIntegralModelImpl
import com.example.gzj.model.model.MyIntegralLoadModel
import com.example.gzj.ui.contract.MyIntegralContract

class MyIntegralPresenter : MyIntegralContract.Presenter {
    private var view: MyIntegralContract.View? = null
    private var loadModel: MyIntegralLoadModel? = null

    /**
     * Must run before load, whose !! dereferences throw if view or loadModel is still null.
     */
    fun init(view: MyIntegralContract.View) {
        this.view = view
        loadModel = MyIntegralModelImpl()
    }

    override fun load(point_type: String, page: Int, limit: Int) {
        loadModel!!.load(
                object : OnLoadListener<UserIntegralBean> {
                    override fun onSuccess(success: UserIntegralBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                point_type, page, limit
        )
    }
}
