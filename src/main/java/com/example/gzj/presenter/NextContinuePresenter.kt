/*
 * Passes id, exam_id and use_time to NextContinueModelImpl and reports the result to the
 * NextContinueContract view. A success delivers the model's String to saveSuccess rather than to a
 * generic success method.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.NextContinueModelImpl
import com.example.gzj.model.model.NextContinueLoadModel
import com.example.gzj.ui.contract.NextContinueContract

class NextContinuePresenter : NextContinueContract.Presenter {
    private var view: NextContinueContract.View? = null
    private var loadModel: NextContinueLoadModel? = null

    /**
     * Sets the view and creates the model. load cannot run until this has been called, since it
     * dereferences both with !!.
     */
    fun init(view: NextContinueContract.View) {
        this.view = view
        loadModel = NextContinueModelImpl()
    }

    override fun load(id: Int, exam_id: Int, use_time: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.saveSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                id, exam_id, use_time
        )
    }
}
