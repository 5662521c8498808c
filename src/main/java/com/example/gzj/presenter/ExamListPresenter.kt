/*
 * Fetches a page of exam-list entries through ExamListModelImpl and relays the result to the bound
 * view. init must run before load, because it sets the view and model that load dereferences with
 * !!.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ExamListBean
import com.example.gzj.model.impl.ExamListModelImpl
import com.example.gzj.model.model.ExamListLoadModel
import com.example.gzj.ui.contract.ExamListContract

class ExamListPresenter : ExamListContract.Presenter {
    private var view: ExamListContract.View? = null
    private var loadModel: ExamListLoadModel? = null
    fun init(view: ExamListContract.View) {
        this.view = view
        loadModel = ExamListModelImpl()
    }

    override fun load(mode: Int, page: Int, limit: Int, subjectId: Int, menuId: Int) {
        loadModel!!.load(
                object : OnMultiLoadListener<List<ExamListBean>> {
                    override fun onSuccess(success: List<ExamListBean>, total: Int) {
                        view!!.success(success, total)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                mode,page,limit,subjectId,menuId
        )
    }

}
