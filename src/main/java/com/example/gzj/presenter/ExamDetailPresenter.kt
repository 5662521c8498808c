/*
 * Loads the questions of one exam by id through its model and passes the QuestionListBean, an
 * error message or a network failure to the view bound by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.impl.ExamDetailModelImpl
import com.example.gzj.model.model.ExamDetailLoadModel
import com.example.gzj.ui.contract.ExamDetailContract

class ExamDetailPresenter : ExamDetailContract.Presenter {
    private var view: ExamDetailContract.View? = null
    private var loadModel: ExamDetailLoadModel? = null

    /**
     * Required before load, which uses !! on both fields; each call builds a new model and
     * replaces the stored view.
     */
    fun init(view: ExamDetailContract.View) {
        this.view = view
        loadModel = ExamDetailModelImpl()
    }

    override fun load(id: Int) {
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
                id
        )
    }
}
