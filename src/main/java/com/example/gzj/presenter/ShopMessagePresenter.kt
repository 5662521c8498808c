/*
 * Pages through shop messages: load passes page and limit to the ShopMessageModelImpl created in
 * init and forwards the resulting ShopMessageDataBean to success, a message to error, or
 * networkError to the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ShopMessageDataBean
import com.example.gzj.model.impl.ShopMessageModelImpl
import com.example.gzj.model.model.ShopMessageLoadModel
import com.example.gzj.ui.contract.ShopMessageContract

class ShopMessagePresenter : ShopMessageContract.Presenter {
    private var view: ShopMessageContract.View? = null
    private var loadModel: ShopMessageLoadModel? = null

    /**
     * Must precede load; a second call replaces the model and rebinds the view.
     */
    fun init(view: ShopMessageContract.View) {
        this.view = view
        loadModel = ShopMessageModelImpl()
    }

    /**
     * page and limit are passed on unchecked; zero or negative values reach the model as given.
     */
    override fun load(page: Int, limit: Int) {
        loadModel!!.load(
                object : OnLoadListener<ShopMessageDataBean> {
                    override fun onSuccess(success: ShopMessageDataBean) {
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
