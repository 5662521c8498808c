/*
 * Loads the courses for a tag id: load passes id to the TagListModelImpl built in init, and the
 * listener forwards a SearchCourseBean, the same type the course search returns, to success, or a
 * message to error, or networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.SearchCourseBean
import com.example.gzj.model.impl.TagListModelImpl
import com.example.gzj.model.model.TagListLoadModel
import com.example.gzj.ui.contract.TagListContract

class TagListPresenter : TagListContract.Presenter {
    private var view: TagListContract.View? = null
    private var loadModel: TagListLoadModel? = null

    /**
     * Must run before load, which dereferences both fields with !!.
     */
    fun init(view: TagListContract.View) {
        this.view = view
        loadModel = TagListModelImpl()
    }

    override fun load(id: Int) {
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
                id
        )
    }
}
