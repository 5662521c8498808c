/*
 * Requests ClassDetailBean items by page and limit through PackageListModelImpl. It returns them,
 * with the total count, to the PackageListContract view through OnMultiLoadListener.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.PackageListModelImpl
import com.example.gzj.model.model.PackageListLoadModel
import com.example.gzj.ui.contract.PackageListContract

class PackageListPresenter : PackageListContract.Presenter {
    private var view: PackageListContract.View? = null
    private var loadModel: PackageListLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: PackageListContract.View) {
        this.view = view
        loadModel = PackageListModelImpl()
    }

    override fun load(page: Int, limit: Int) {
        loadModel!!.load(
                object : OnMultiLoadListener<List<ClassDetailBean>> {
                    // Both values are forwarded as received. The presenter does not check the list
                    // against total, so an empty page with a nonzero total still counts as
                    // success.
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
                page, limit
        )
    }
}
