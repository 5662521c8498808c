/*
 * Sends a like operation on a comment through its model and routes the reply to the view's
 * likeSuccess, while errors and network failures go to the shared error and networkError
 * callbacks.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.CommentLikeModelImpl
import com.example.gzj.model.model.CommentLikeLoadModel
import com.example.gzj.ui.contract.CommentLikeContract

class CommentLikePresenter : CommentLikeContract.Presenter {
    private var view: CommentLikeContract.View? = null
    private var loadModel: CommentLikeLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: CommentLikeContract.View) {
        this.view = view
        loadModel = CommentLikeModelImpl()
    }

    /**
     * operation_type and comment_id are passed unchanged after the listener; this presenter does
     * not interpret operation_type, so its allowed values are whatever the model accepts.
     */
    override fun load(operation_type: String, comment_id: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.likeSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                operation_type, comment_id
        )
    }
}
