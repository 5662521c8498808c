/*
 * Submits a comment through its model, passing goods_sn, content and lib_details_id, and forwards
 * the model's string reply, error message or network failure to the view bound by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.CommentAddModelImpl
import com.example.gzj.model.model.CommentAddLoadModel
import com.example.gzj.ui.contract.CommentAddContract

class CommentAddPresenter : CommentAddContract.Presenter {
    private var view: CommentAddContract.View? = null
    private var loadModel: CommentAddLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: CommentAddContract.View) {
        this.view = view
        loadModel = CommentAddModelImpl()
    }

    /**
     * content is handed to the model untouched, with no trimming or empty check here, so an empty
     * content reaches the model as is.
     */
    override fun load(goods_sn: String, content: String, lib_details_id: Int) {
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
                goods_sn, content, lib_details_id
        )
    }
}
