/*
 * Loads one NoticeBean by id through MessageDetailModelImpl. It hands the model's result, error
 * message or network failure to the MessageDetailContract view, with no caching or transformation
 * in between.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.NoticeBean
import com.example.gzj.model.impl.MessageDetailModelImpl
import com.example.gzj.model.model.MessageDetailLoadModel
import com.example.gzj.ui.contract.MessageDetailContract

class MessageDetailPresenter : MessageDetailContract.Presenter {
    private var view: MessageDetailContract.View? = null
    private var loadModel: MessageDetailLoadModel? = null

    /**
     * Sets up the view and model that load needs. Without it, load fails with a
     * NullPointerException on loadModel!!.
     */
    fun init(view: MessageDetailContract.View) {
        this.view = view
        loadModel = MessageDetailModelImpl()
    }

    override fun load(id: Int) {
        loadModel!!.load(
                object : OnLoadListener<NoticeBean> {
                    override fun onSuccess(success: NoticeBean) {
                        view!!.success(success)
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
