/*
 * Relays an information-list request from a view to InformationListModelImpl and sends the outcome
 * back. init wires both ends, and load forwards page, limit, cate_id and type together with a
 * listener whose three callbacks each call one view method.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.InforDataBean
import com.example.gzj.model.impl.InformationListModelImpl
import com.example.gzj.model.model.InformationListLoadModel
import com.example.gzj.ui.contract.InformationListContract

class InformationListPresenter : InformationListContract.Presenter {
    private var view: InformationListContract.View? = null
    private var loadModel: InformationListLoadModel? = null

    /**
     * Call this before load. load and every callback use !! on these fields, so skipping init
     * throws at the first use.
     */
    fun init(view: InformationListContract.View) {
        this.view = view
        loadModel = InformationListModelImpl()
    }

    override fun load(page: Int, limit: Int, cate_id: Int, type: Int) {
        loadModel!!.load(
                object : OnLoadListener<InforDataBean> {
                    override fun onSuccess(success: InforDataBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                page, limit, cate_id, type
        )
    }
}
