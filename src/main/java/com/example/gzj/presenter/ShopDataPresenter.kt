/*
 * Loads the shop's summary data as a ShopDataBean: init binds the view and creates a
 * ShopDataModelImpl, and load, which takes no arguments, relays the bean to success, a message to
 * error, or networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ShopDataBean
import com.example.gzj.model.impl.ShopDataModelImpl
import com.example.gzj.model.model.ShopDataLoadModel
import com.example.gzj.ui.contract.ShopDataContract

class ShopDataPresenter : ShopDataContract.Presenter {
    private var view: ShopDataContract.View? = null
    private var loadModel: ShopDataLoadModel? = null

    /**
     * Must run before load, or the !! on loadModel throws.
     */
    fun init(view: ShopDataContract.View) {
        this.view = view
        loadModel = ShopDataModelImpl()
    }

    override fun load() {
        loadModel!!.load(object : OnLoadListener<ShopDataBean> {
            override fun onSuccess(success: ShopDataBean) {
                view!!.success(success)
            }

            override fun onError(msg: String) {
                view!!.error(msg)
            }

            override fun networkError() {
                view!!.networkError()
            }
        })
    }
}
