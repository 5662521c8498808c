/*
 * Loads a course directory page through its model using goods_sn, an orderby value, page and
 * limit, and passes the resulting DirectoryDataBean, an error message or a network failure to the
 * view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.DirectoryDataBean
import com.example.gzj.model.impl.CourseDirectoryModelImpl
import com.example.gzj.model.model.CourseDirectoryLoadModel
import com.example.gzj.ui.contract.CourseDirectoryContract

class CourseDirectoryPresenter : CourseDirectoryContract.Presenter {
    private var view: CourseDirectoryContract.View? = null
    private var loadModel: CourseDirectoryLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: CourseDirectoryContract.View) {
        this.view = view
        loadModel = CourseDirectoryModelImpl()
    }

    /**
     * Unlike the list presenters, success carries a single DirectoryDataBean with no separate
     * total, so any paging count the view gets from this call comes inside that bean. The four
     * arguments follow the listener in this order.
     */
    override fun load(goods_sn: String, orderby: String, page: Int, limit: Int) {
        loadModel!!.load(
                object : OnLoadListener<DirectoryDataBean> {
                    override fun onSuccess(success: DirectoryDataBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn, orderby, page, limit
        )
    }
}
