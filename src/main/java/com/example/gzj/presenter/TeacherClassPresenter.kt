/*
 * Pages through a teacher's classes: load sends teacher_id, page and limit to the
 * TeacherClassModelImpl created in init, and an OnMultiLoadListener passes the list of
 * ClassDetailBean together with a total count to the view's success.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.TeacherClassModelImpl
import com.example.gzj.model.model.TeacherClassLoadModel
import com.example.gzj.ui.contract.TeacherClassContract

class TeacherClassPresenter : TeacherClassContract.Presenter {
    private var view: TeacherClassContract.View? = null
    private var loadModel: TeacherClassLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: TeacherClassContract.View) {
        this.view = view
        loadModel = TeacherClassModelImpl()
    }

    override fun load(teacher_id: Int, page: Int, limit: Int) {
        loadModel!!.load(
                object : OnMultiLoadListener<List<ClassDetailBean>> {
                    // Unlike the single-value listener, onSuccess here carries a second value,
                    // total, which is passed to success unchanged beside the list.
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
                teacher_id, page, limit
        )
    }
}
