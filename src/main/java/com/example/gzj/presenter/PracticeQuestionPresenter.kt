/*
 * Fetches one QuestionListBean through PracticeQuestionModelImpl and relays the outcome to the
 * bound view. init must be called before load, since load dereferences both the stored view and
 * the model with !!.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.impl.PracticeQuestionModelImpl
import com.example.gzj.model.model.PracticeQuestionLoadModel
import com.example.gzj.ui.contract.PracticeQuestionContract

class PracticeQuestionPresenter : PracticeQuestionContract.Presenter {
    private var view: PracticeQuestionContract.View? = null
    private var loadModel: PracticeQuestionLoadModel? = null
    fun init(view: PracticeQuestionContract.View) {
        this.view = view
        loadModel = PracticeQuestionModelImpl()
    }

    /**
     * The arguments reach the model in the order they arrive, after the listener. Success carries
     * a single bean rather than a list with a total.
     */
    override fun load(id: Int, type_id: Int, cate: Int, page: Int, limit: Int, subjectId: Int) {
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
                id, type_id, cate, page, limit, subjectId
        )
    }
}
