/*
 * Submits an exam attempt: load sends id, exam_id and use_time to the SubmitExamModelImpl created
 * in init and reports the ExamResultBean to the view's examSuccess, failures to error or
 * networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ExamResultBean
import com.example.gzj.model.impl.SubmitExamModelImpl
import com.example.gzj.model.model.SubmitExamLoadModel
import com.example.gzj.ui.contract.SubmitExamContract

class SubmitExamPresenter : SubmitExamContract.Presenter {
    private var view: SubmitExamContract.View? = null
    private var loadModel: SubmitExamLoadModel? = null

    /**
     * Must be called before load, which dereferences loadModel and view with !!.
     */
    fun init(view: SubmitExamContract.View) {
        this.view = view
        loadModel = SubmitExamModelImpl()
    }

    /**
     * use_time is passed on unchecked, so zero or negative values reach the model as given.
     */
    override fun load(id: Int, exam_id: Int, use_time: Int) {
        loadModel!!.load(
                object : OnLoadListener<ExamResultBean> {
                    override fun onSuccess(success: ExamResultBean) {
                        view!!.examSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                id, exam_id, use_time
        )
    }
}
