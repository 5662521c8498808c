/*
 * Loads one information item by id through its model and passes the InformationDetailBean, an
 * error message or a network failure to the view bound by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.InformationDetailBean
import com.example.gzj.model.impl.InformationDetailModelImpl
import com.example.gzj.model.model.InformationDetailLoadModel
import com.example.gzj.ui.contract.InformationDetailContract

class InformationDetailPresenter : InformationDetailContract.Presenter {
    private var view: InformationDetailContract.View? = null
    private var loadModel: InformationDetailLoadModel? = null

    /**
     * Must run before load, since load uses !! on both fields.
     */
    fun init(view: InformationDetailContract.View) {
        this.view = view
        loadModel = InformationDetailModelImpl()
    }

    /**
     * Unlike the Int ids in ExamDetailPresenter and ClearRecordPresenter, this id is a String and
     * is forwarded to the model as is.
     */
    override fun load(id: String) {
        loadModel!!.load(
                object : OnLoadListener<InformationDetailBean> {
                    override fun onSuccess(success: InformationDetailBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                id
        )
    }
}
