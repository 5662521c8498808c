/*
 * Loads a book's directory as a list of CourseDirectoryBean for a goods_sn and passes the list, an
 * error message or a network failure straight to the view bound by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.model.impl.BookDirectoryModelImpl
import com.example.gzj.model.model.BookDirectoryLoadModel
import com.example.gzj.ui.contract.BookDirectoryContract

class BookDirectoryPresenter : BookDirectoryContract.Presenter {
    private var view: BookDirectoryContract.View? = null
    private var loadModel: BookDirectoryLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: BookDirectoryContract.View) {
        this.view = view
        loadModel = BookDirectoryModelImpl()
    }

    /**
     * The list is forwarded unchanged, so an empty list reaches view.success like any other; only
     * the model decides between the success and error paths.
     */
    override fun load(goods_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<List<CourseDirectoryBean>> {
                    override fun onSuccess(success: List<CourseDirectoryBean>) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn
        )
    }
}
