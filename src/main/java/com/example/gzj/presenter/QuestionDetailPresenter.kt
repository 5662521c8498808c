/*
 * Fetches a QuestionBean for an id and chapter_id pair through QuestionDetailModelImpl. It sends
 * the outcome to the QuestionDetailContract view's success, error or networkError method.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.QuestionBean
import com.example.gzj.model.impl.QuestionDetailModelImpl
import com.example.gzj.model.model.QuestionDetailLoadModel
import com.example.gzj.ui.contract.QuestionDetailContract

class QuestionDetailPresenter : QuestionDetailContract.Presenter {
    private var view: QuestionDetailContract.View? = null
    private var loadModel: QuestionDetailLoadModel? = null

    /**
     * Call this once before load. Both fields start null and load dereferences them with !!.
     */
    fun init(view: QuestionDetailContract.View) {
        this.view = view
        loadModel = QuestionDetailModelImpl()
    }

    override fun load(id: Int, chapter_id: Int) {
        // id and chapter_id are forwarded in that order with no validation.
        loadModel!!.load(
                object : OnLoadListener<QuestionBean> {
                    override fun onSuccess(success: QuestionBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                id, chapter_id
        )
    }
}
