/*
 * Loads one page of comments through its model, keyed by goods_sn and lib_details_id, and passes
 * the page's CommentsBean list with the total count to the view bound by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.CommentsBean
import com.example.gzj.model.impl.CommentsListModelImpl
import com.example.gzj.model.model.CommentsListLoadModel
import com.example.gzj.ui.contract.CommentsListContract

class CommentsListPresenter : CommentsListContract.Presenter {
    private var view: CommentsListContract.View? = null
    private var loadModel: CommentsListLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: CommentsListContract.View) {
        this.view = view
        loadModel = CommentsListModelImpl()
    }

    /**
     * page and limit are forwarded as given, so paging arithmetic stays with the caller and the
     * model; load(sn, 7, 3, 20) reaches the model as listener, sn, 7, 3, 20, and the list and
     * total from that call go to view.success together.
     */
    override fun load(goods_sn: String, lib_details_id: Int, page: Int, limit: Int) {
        loadModel!!.load(
                object : OnMultiLoadListener<List<CommentsBean>> {
                    override fun onSuccess(success: List<CommentsBean>, total: Int) {
                        view!!.success(success, total)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn, lib_details_id, page, limit
        )
    }
}
