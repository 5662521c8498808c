/*
 * Loads the subjects of a bank: load passes bank_id to the SubjectListModelImpl built in init, and
 * its listener hands the SubjectListBean to success, a message to error, or networkError to the
 * view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.SubjectListBean
import com.example.gzj.model.impl.SubjectListModelImpl
import com.example.gzj.model.model.SubjectListLoadModel
import com.example.gzj.ui.contract.SubjectListContract

class SubjectListPresenter : SubjectListContract.Presenter {
    private var view: SubjectListContract.View? = null
    private var loadModel: SubjectListLoadModel? = null

    /**
     * Must run before load; both load and its callbacks use !! on the fields set here.
     */
    fun init(view: SubjectListContract.View) {
        this.view = view
        loadModel = SubjectListModelImpl()
    }

    override fun load(bank_id: Int) {
        loadModel!!.load(
                object : OnLoadListener<SubjectListBean> {
                    override fun onSuccess(success: SubjectListBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                bank_id
        )
    }
}
