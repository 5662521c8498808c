/*
 * Loads a list of CerListBean through QuestionCategoryModelImpl with no arguments. It passes the
 * list, an error message or a network failure straight to the QuestionCategoryContract view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.CerListBean
import com.example.gzj.model.impl.QuestionCategoryModelImpl
import com.example.gzj.model.model.QuestionCategoryLoadModel
import com.example.gzj.ui.contract.QuestionCategoryContract

class QuestionCategoryPresenter : QuestionCategoryContract.Presenter {
    private var view: QuestionCategoryContract.View? = null
    private var loadModel: QuestionCategoryLoadModel? = null

    /**
     * Sets up both fields that load depends on. load throws a NullPointerException if this has not
     * run, and a second call replaces the view that later callbacks reach.
     */
    fun init(view: QuestionCategoryContract.View) {
        this.view = view
        loadModel = QuestionCategoryModelImpl()
    }

    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<List<CerListBean>> {
                    override fun onSuccess(success: List<CerListBean>) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                }
        )
    }
}
