/*
 * Loads course categories with no arguments and passes the model's list together with its total
 * count to the view; init must bind the view and create the model beforehand.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.CateCourseBean
import com.example.gzj.model.impl.CateCourseModelImpl
import com.example.gzj.model.model.CateCourseLoadModel
import com.example.gzj.ui.contract.CateCourseContract

class CateCoursePresenter : CateCourseContract.Presenter {
    private var view: CateCourseContract.View? = null
    private var loadModel: CateCourseLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: CateCourseContract.View) {
        this.view = view
        loadModel = CateCourseModelImpl()
    }

    /**
     * The multi-load listener carries a second value, total, which is forwarded beside the list
     * unchanged; nothing here ties total to the list's size.
     */
    override fun load() {
        loadModel!!.load(
                object : OnMultiLoadListener<List<CateCourseBean>> {
                    override fun onSuccess(success: List<CateCourseBean>, total: Int) {
                        view!!.success(success, total)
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
