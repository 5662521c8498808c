/*
 * Loads a question list for a subject through its model and hands the QuestionListBean to the
 * view's errorListSuccess, or forwards the error message or network failure.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.impl.ErrorListModelImpl
import com.example.gzj.model.model.ErrorListLoadModel
import com.example.gzj.ui.contract.ErrorListContract

class ErrorListPresenter : ErrorListContract.Presenter {
    private var view: ErrorListContract.View? = null
    private var loadModel: ErrorListLoadModel? = null

    /**
     * load dereferences view and loadModel with !!, so this has to run first.
     */
    fun init(view: ErrorListContract.View) {
        this.view = view
        loadModel = ErrorListModelImpl()
    }

    /**
     * limit is the first argument and subject_id the second; both are Ints, so the order given to
     * the model must match its signature.
     */
    override fun load(limit: Int, subject_id: Int) {
        loadModel!!.load(
                object : OnLoadListener<QuestionListBean> {
                    override fun onSuccess(success: QuestionListBean) {
                        view!!.errorListSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                limit, subject_id
        )
    }
}
