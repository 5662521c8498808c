/*
 * Loads one subject's details: load passes subject_id to the SubjectDetailModelImpl created in
 * init and forwards the SubjectDetailBean to success, a message to error, or networkError to the
 * view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.SubjectDetailBean
import com.example.gzj.model.impl.SubjectDetailModelImpl
import com.example.gzj.model.model.SubjectDetailLoadModel
import com.example.gzj.ui.contract.SubjectDetailContract

class SubjectDetailPresenter : SubjectDetailContract.Presenter {
    private var view: SubjectDetailContract.View? = null
    private var loadModel: SubjectDetailLoadModel? = null

    /**
     * Must precede load, which dereferences loadModel and view with !!; calling it again swaps in
     * a fresh model and view.
     */
    fun init(view: SubjectDetailContract.View) {
        this.view = view
        loadModel = SubjectDetailModelImpl()
    }

    override fun load(subject_id: Int) {
        loadModel!!.load(
                object : OnLoadListener<SubjectDetailBean> {
                    override fun onSuccess(success: SubjectDetailBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                subject_id
        )
    }
}
