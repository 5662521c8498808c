/*
 * Submits form content: load passes collection_id, goods_sn and content to the SubmitFormModelImpl
 * made in init and forwards the String reply to success, a message to error, or networkError to
 * the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.SubmitFormModelImpl
import com.example.gzj.model.model.SubmitFormLoadModel
import com.example.gzj.ui.contract.SubmitFormContract

class SubmitFormPresenter : SubmitFormContract.Presenter {
    private var view: SubmitFormContract.View? = null
    private var loadModel: SubmitFormLoadModel? = null

    /**
     * Must precede load; load uses !! on loadModel and view.
     */
    fun init(view: SubmitFormContract.View) {
        this.view = view
        loadModel = SubmitFormModelImpl()
    }

    /**
     * content is not checked here; an empty string goes to the model as is.
     */
    override fun load(collection_id: Int, goods_sn: String, content: String) {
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
                collection_id, goods_sn, content
        )
    }
}
