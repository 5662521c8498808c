/*
 * Fetches a ranked, paged list of classes through its model and passes the list and total count to
 * the view set by init, or forwards the error or network failure.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.ClassRankModelImpl
import com.example.gzj.model.model.ClassRankLoadModel
import com.example.gzj.ui.contract.ClassRankContract

class ClassRankPresenter : ClassRankContract.Presenter {
    private var view: ClassRankContract.View? = null
    private var loadModel: ClassRankLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: ClassRankContract.View) {
        this.view = view
        loadModel = ClassRankModelImpl()
    }

    /**
     * Arguments reach the model in the order they arrive: load(5, sort, 2, 10) becomes a model
     * call with the listener, then 5, sort, 2 and 10. Nothing here checks page or limit, and total
     * comes back beside the list unchanged.
     */
    override fun load(cate_id: Int, sort: String, page: Int, limit: Int) {
        loadModel!!.load(
                object : OnMultiLoadListener<List<ClassDetailBean>> {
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
                cate_id, sort, page, limit
        )
    }
}
