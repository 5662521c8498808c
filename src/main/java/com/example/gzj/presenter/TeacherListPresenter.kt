/*
 * Pages through teachers: load sends page and limit to the TeacherListModelImpl made in init, and
 * an OnMultiLoadListener delivers the list of TeacherBean plus a total to success, or a message to
 * error, or networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.model.impl.TeacherListModelImpl
import com.example.gzj.model.model.TeacherListLoadModel
import com.example.gzj.ui.contract.TeacherListContract

class TeacherListPresenter : TeacherListContract.Presenter {
    private var view: TeacherListContract.View? = null
    private var loadModel: TeacherListLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: TeacherListContract.View) {
        this.view = view
        loadModel = TeacherListModelImpl()
    }

    override fun load(page: Int, limit: Int) {
        loadModel!!.load(
                object : OnMultiLoadListener<List<TeacherBean>> {
                    // total is forwarded unchanged beside the list; this presenter neither checks
                    // it against page and limit nor keeps it.
                    override fun onSuccess(success: List<TeacherBean>, total: Int) {
                        view!!.success(success, total)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                page, limit
        )
    }
}
