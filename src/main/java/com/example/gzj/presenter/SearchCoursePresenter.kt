/*
 * Runs a keyword search for courses: load passes the keyword unchanged to the
 * SearchCourseModelImpl created in init and forwards the outcome to the view, a SearchCourseBean
 * to success, a message to error, or a bare networkError signal.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.SearchCourseBean
import com.example.gzj.model.impl.SearchCourseModelImpl
import com.example.gzj.model.model.SearchCourseLoadModel
import com.example.gzj.ui.contract.SearchCourseContract

class SearchCoursePresenter : SearchCourseContract.Presenter {
    private var view: SearchCourseContract.View? = null
    private var loadModel: SearchCourseLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: SearchCourseContract.View) {
        this.view = view
        loadModel = SearchCourseModelImpl()
    }

    override fun load(keyword: String) {
        // No check on keyword happens here; an empty or blank keyword goes to the model as is.
        loadModel!!.load(
                object : OnLoadListener<SearchCourseBean> {
                    override fun onSuccess(success: SearchCourseBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                keyword
        )
    }
}
