/*
 * Sends one answer through SubmitAnswerModelImpl and hands the model's string reply, error message
 * or network failure to the bound view. init must run before load, which dereferences the view and
 * the model with !!.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.SubmitAnswerModelImpl
import com.example.gzj.model.model.SubmitAnswerLoadModel
import com.example.gzj.ui.contract.SubmitAnswerContract

class SubmitAnswerPresenter : SubmitAnswerContract.Presenter {
    private var view: SubmitAnswerContract.View? = null
    private var loadModel: SubmitAnswerLoadModel? = null
    fun init(view: SubmitAnswerContract.View) {
        this.view = view
        loadModel = SubmitAnswerModelImpl()
    }

    override fun load(
            activityType: Int,
            exam_id: Int,
            id: Int,
            chapter_id: Int,
            answer: String,
            type_id: Int
    ) {
        // The model takes activityType last, not first as load receives it. The other five
        // arguments keep their order.
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                exam_id, id, chapter_id, answer, type_id, activityType
        )
    }
}
