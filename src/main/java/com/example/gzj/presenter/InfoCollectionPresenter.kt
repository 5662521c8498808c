/*
 * Loads an information-collection record for a goods_sn through its model and passes the
 * InformationCollectionBean, an error message or a network failure to the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.model.impl.InfoCollectionModelImpl
import com.example.gzj.model.model.InfoCollectionLoadModel
import com.example.gzj.ui.contract.InfoCollectionContract

class InfoCollectionPresenter : InfoCollectionContract.Presenter {
    private var view: InfoCollectionContract.View? = null
    private var loadModel: InfoCollectionLoadModel? = null

    /**
     * Must run before load, because load dereferences view and loadModel with !!; calling it again
     * replaces both.
     */
    fun init(view: InfoCollectionContract.View) {
        this.view = view
        loadModel = InfoCollectionModelImpl()
    }

    /**
     * goods_sn is forwarded unchanged after the listener, and the bean arrives already built.
     */
    override fun load(goods_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<InformationCollectionBean> {
                    override fun onSuccess(success: InformationCollectionBean) {
                        view!!.success(success)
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
