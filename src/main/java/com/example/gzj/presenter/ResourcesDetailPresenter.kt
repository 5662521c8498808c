/*
 * Loads a ClassDetailBean for the resource detail screen: load hands goods_sn and id to the model
 * made in init, with a listener that forwards the bean to success, a message to error, or
 * networkError to the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.ResourcesDetailModelImpl
import com.example.gzj.model.model.ResourcesDetailLoadModel
import com.example.gzj.ui.contract.ResourcesDetailContract

class ResourcesDetailPresenter : ResourcesDetailContract.Presenter {
    private var view: ResourcesDetailContract.View? = null
    private var loadModel: ResourcesDetailLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: ResourcesDetailContract.View) {
        this.view = view
        loadModel = ResourcesDetailModelImpl()
    }

    override fun load(goods_sn: String, id: Int) {
        // The listener reads the view field when a callback fires, not when load is called, so a
        // later init with another view redirects replies of earlier load calls that have not yet
        // reported.
        loadModel!!.load(
                object : OnLoadListener<ClassDetailBean> {
                    override fun onSuccess(success: ClassDetailBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn, id
        )
    }
}
