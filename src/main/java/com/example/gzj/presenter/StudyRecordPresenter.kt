/*
 * Loads a page of study records by type: page, limit and type go in that order to the model made
 * in init, whose StudyRecordBean reaches success, a message error, and a connection failure
 * networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.StudyRecordBean
import com.example.gzj.model.impl.StudyRecordModelImpl
import com.example.gzj.model.model.StudyRecordLoadModel
import com.example.gzj.ui.contract.StudyRecordContract

class StudyRecordPresenter : StudyRecordContract.Presenter {
    private var view: StudyRecordContract.View? = null
    private var loadModel: StudyRecordLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: StudyRecordContract.View) {
        this.view = view
        loadModel = StudyRecordModelImpl()
    }

    override fun load(page: Int, limit: Int, type: Int) {
        // Nothing here cancels or orders overlapping loads, so replies reach the view in the order
        // the model reports them.
        loadModel!!.load(
                object : OnLoadListener<StudyRecordBean> {
                    override fun onSuccess(success: StudyRecordBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                page, limit, type
        )
    }
}
