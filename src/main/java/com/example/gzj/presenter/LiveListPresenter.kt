/*
 * Passes live_status, page and limit to LiveListModelImpl and reports back through the
 * LiveListContract view. Unlike the single-result presenters it uses OnMultiLoadListener, so a
 * success carries both the list of ClassDetailBean and a total count.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.LiveListModelImpl
import com.example.gzj.model.model.LiveListLoadModel
import com.example.gzj.ui.contract.LiveListContract

class LiveListPresenter : LiveListContract.Presenter {
    private var view: LiveListContract.View? = null
    private var loadModel: LiveListLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: LiveListContract.View) {
        this.view = view
        loadModel = LiveListModelImpl()
    }

    override fun load(live_status: Int, page: Int, limit: Int) {
        loadModel!!.load(
                object : OnMultiLoadListener<List<ClassDetailBean>> {
                    override fun onSuccess(success: List<ClassDetailBean>, total: Int) {
                        // Both values go to the view unchanged. This presenter neither checks that
                        // the list size fits total nor stores either value.
                        view!!.success(success, total)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                live_status, page, limit
        )
    }
}
