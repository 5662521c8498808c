/*
 * Connects the remove-error screen to its loading model: init stores the view and creates a
 * RemoveErrorModelImpl, then load starts a request whose listener hands a String result to
 * removeSuccess, a failure message to error, or a bare signal to networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.RemoveErrorModelImpl
import com.example.gzj.model.model.RemoveErrorLoadModel
import com.example.gzj.ui.contract.RemoveErrorContract

class RemoveErrorPresenter : RemoveErrorContract.Presenter {
    private var view: RemoveErrorContract.View? = null
    private var loadModel: RemoveErrorLoadModel? = null

    /**
     * Must precede load, because load and every callback dereference loadModel and view with !!.
     */
    fun init(view: RemoveErrorContract.View) {
        this.view = view
        loadModel = RemoveErrorModelImpl()
    }

    override fun load(type_id: Int, question_id: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.removeSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                question_id
        )
    }
}
