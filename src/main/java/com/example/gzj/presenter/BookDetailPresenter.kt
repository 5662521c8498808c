/*
 * Fetches one book's details by goods_sn through its model and hands the resulting
 * ClassDetailBean, an error message or a network failure to the view registered in init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.BookDetailModelImpl
import com.example.gzj.model.model.BookDetailLoadModel
import com.example.gzj.ui.contract.BookDetailContract

class BookDetailPresenter : BookDetailContract.Presenter {
    private var view: BookDetailContract.View? = null
    private var loadModel: BookDetailLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: BookDetailContract.View) {
        this.view = view
        loadModel = BookDetailModelImpl()
    }

    /**
     * No parsing happens here: the bean built by the model goes to the view as is, and each
     * callback looks up view only when it fires.
     */
    override fun load(goods_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<ClassDetailBean> {
                    override fun onSuccess(success: ClassDetailBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn
        )
    }
}
