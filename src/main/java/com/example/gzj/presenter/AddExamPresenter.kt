/*
 * Relays an add-exam request from the screen to its model and routes the model's success, error or
 * network-failure callback to the matching view method.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.AddExamModelImpl
import com.example.gzj.model.model.AddExamLoadModel
import com.example.gzj.ui.contract.AddExamContract

class AddExamPresenter : AddExamContract.Presenter {
    private var view: AddExamContract.View? = null
    private var loadModel: AddExamLoadModel? = null

    /**
     * Must run before load, because load dereferences both fields with !!; calling it again swaps
     * in the new view and a fresh model.
     */
    fun init(view: AddExamContract.View) {
        this.view = view
        loadModel = AddExamModelImpl()
    }

    /**
     * id and bank_id go to the model unchanged, after the listener.
     */
    override fun load(id: Int, bank_id: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                id, bank_id
        )
    }
}
