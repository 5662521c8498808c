/*
 * Pages through shop notices: load sends page and limit to the ShopNoticeModelImpl made in init,
 * and its listener forwards a ShopNoticeDataBean to success, a message to error, or networkError
 * to the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ShopNoticeDataBean
import com.example.gzj.model.impl.ShopNoticeModelImpl
import com.example.gzj.model.model.ShopNoticeLoadModel
import com.example.gzj.ui.contract.ShopNoticeContract

class ShopNoticePresenter : ShopNoticeContract.Presenter {
    private var view: ShopNoticeContract.View? = null
    private var loadModel: ShopNoticeLoadModel? = null

    /**
     * Required before load, since load and its callbacks dereference loadModel and view with !!.
     */
    fun init(view: ShopNoticeContract.View) {
        this.view = view
        loadModel = ShopNoticeModelImpl()
    }

    /**
     * page and limit pass through unchecked.
     */
    override fun load(page: Int, limit: Int) {
        loadModel!!.load(
                object : OnLoadListener<ShopNoticeDataBean> {
                    override fun onSuccess(success: ShopNoticeDataBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                page, limit
        )
    }
}
