/*
 * Fetches a page of ClassDetailBean entries for one goods_sn through QuestionListModelImpl and
 * passes the result to the bound view. init has to run first, because load reads the view and the
 * model with !!.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.QuestionListModelImpl
import com.example.gzj.model.model.QuestionListLoadModel
import com.example.gzj.ui.contract.QuestionListContract

class QuestionListPresenter : QuestionListContract.Presenter {
    private var view: QuestionListContract.View? = null
    private var loadModel: QuestionListLoadModel? = null
    fun init(view: QuestionListContract.View) {
        this.view = view
        loadModel = QuestionListModelImpl()
    }

    override fun load(goods_sn: String, page: Int, limit: Int) {
        loadModel!!.load(
                object : OnMultiLoadListener<List<ClassDetailBean>> {
                    override fun onSuccess(success: List<ClassDetailBean>, total: Int) {
                        view!!.success(success, total)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn, page, limit
        )
    }
}
