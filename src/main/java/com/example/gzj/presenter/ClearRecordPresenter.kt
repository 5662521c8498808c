/*
 * Asks its model to clear a record by id and routes the reply string to the view's clearSuccess,
 * or passes an error message or network failure to the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.ClearRecordModelImpl
import com.example.gzj.model.model.ClearRecordLoadModel
import com.example.gzj.ui.contract.ClearRecordContract

class ClearRecordPresenter : ClearRecordContract.Presenter {
    private var view: ClearRecordContract.View? = null
    private var loadModel: ClearRecordLoadModel? = null

    /**
     * load dereferences both fields with !!, so this must run first; calling it again swaps the
     * view and builds a new model.
     */
    fun init(view: ClearRecordContract.View) {
        this.view = view
        loadModel = ClearRecordModelImpl()
    }

    override fun load(id: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.clearSuccess(success)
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
