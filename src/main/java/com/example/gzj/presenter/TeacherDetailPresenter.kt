/*
 * Loads one teacher's profile: load passes id to the TeacherDetailModelImpl created in init, and
 * its listener forwards the TeacherBean to success, a message to error, or networkError to the
 * view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.model.impl.TeacherDetailModelImpl
import com.example.gzj.model.model.TeacherDetailLoadModel
import com.example.gzj.ui.contract.TeacherDetailContract

class TeacherDetailPresenter : TeacherDetailContract.Presenter {
    private var view: TeacherDetailContract.View? = null
    private var loadModel: TeacherDetailLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: TeacherDetailContract.View) {
        this.view = view
        loadModel = TeacherDetailModelImpl()
    }

    override fun load(id: Int) {
        // The callbacks read the view field when they fire, not when load was called, so rebinding
        // via init redirects later replies.
        loadModel!!.load(
                object : OnLoadListener<TeacherBean> {
                    override fun onSuccess(success: TeacherBean) {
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
