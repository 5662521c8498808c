/*
 * Fetches a QuestionListBean for an id and exam_id pair through LookParseModelImpl. It returns the
 * model's answer to the LookParseContract view through one of three callbacks.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.impl.LookParseModelImpl
import com.example.gzj.model.model.LookParseLoadModel
import com.example.gzj.ui.contract.LookParseContract

class LookParsePresenter : LookParseContract.Presenter {
    private var view: LookParseContract.View? = null
    private var loadModel: LookParseLoadModel? = null

    /**
     * Call this before load. Both fields start null and load dereferences them with !!, so an
     * early load throws a NullPointerException. Calling it again rebinds the presenter to a new
     * view.
     */
    fun init(view: LookParseContract.View) {
        this.view = view
        loadModel = LookParseModelImpl()
    }

    override fun load(id: Int, exam_id: Int) {
        loadModel!!.load(
                object : OnLoadListener<QuestionListBean> {
                    override fun onSuccess(success: QuestionListBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                id, exam_id
        )
    }
}
