/*
 * Loads an InformationCollectionBean for a goods_sn through ParentInfoCollectionModelImpl and
 * routes it to the ParentInfoCollectionContract view's parentSuccess. Errors go to error and
 * network failures to networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.model.impl.ParentInfoCollectionModelImpl
import com.example.gzj.model.model.ParentInfoCollectionLoadModel
import com.example.gzj.ui.contract.ParentInfoCollectionContract

class ParentInfoCollectionPresenter : ParentInfoCollectionContract.Presenter {
    private var view: ParentInfoCollectionContract.View? = null
    private var loadModel: ParentInfoCollectionLoadModel? = null

    /**
     * Must run before load, which dereferences both fields with !!. A later call rebinds pending
     * callbacks to the new view, since they read the field when they fire.
     */
    fun init(view: ParentInfoCollectionContract.View) {
        this.view = view
        loadModel = ParentInfoCollectionModelImpl()
    }

    override fun load(goods_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<InformationCollectionBean> {
                    override fun onSuccess(success: InformationCollectionBean) {
                        view!!.parentSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn
        )
    }
}
