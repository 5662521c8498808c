/*
 * Loads one class's details through its model using goods_sn and series_goods_sn, then routes the
 * resulting ClassDetailBean, an error message or a network failure to the view bound by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.ClassDetailModelImpl
import com.example.gzj.model.model.ClassDetailLoadModel
import com.example.gzj.ui.contract.ClassDetailContract

class ClassDetailPresenter : ClassDetailContract.Presenter {
    private var view: ClassDetailContract.View? = null
    private var loadModel: ClassDetailLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: ClassDetailContract.View) {
        this.view = view
        loadModel = ClassDetailModelImpl()
    }

    /**
     * Both identifiers are forwarded by position after the listener; since both are Strings,
     * swapping them here would still compile, so the order must follow the model's load
     * parameters.
     */
    override fun load(goods_sn: String, series_goods_sn: String) {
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
                goods_sn, series_goods_sn
        )
    }
}
