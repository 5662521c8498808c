/*
 * Passes goods_sn, page and limit to PackageCourseModelImpl and hands the resulting
 * PackageCourseBean to the PackageCourseContract view. Despite the paging arguments it uses the
 * single-value OnLoadListener, so no separate total is reported here.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.PackageCourseBean
import com.example.gzj.model.impl.PackageCourseModelImpl
import com.example.gzj.model.model.PackageCourseLoadModel
import com.example.gzj.ui.contract.PackageCourseContract

class PackageCoursePresenter : PackageCourseContract.Presenter {
    private var view: PackageCourseContract.View? = null
    private var loadModel: PackageCourseLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: PackageCourseContract.View) {
        this.view = view
        loadModel = PackageCourseModelImpl()
    }

    override fun load(goods_sn: String, page: Int, limit: Int) {
        // Each load creates a new listener but reuses the model from init. Overlapping calls may
        // each call back the view, in whatever order the model reports them.
        loadModel!!.load(
                object : OnLoadListener<PackageCourseBean> {
                    override fun onSuccess(success: PackageCourseBean) {
                        view!!.success(success)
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
