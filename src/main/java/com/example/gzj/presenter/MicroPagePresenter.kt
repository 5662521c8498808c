/*
 * Passes a link string to MicroPageModelImpl and shows the resulting HomeBean, error message or
 * network failure on the MicroPageContract view. The link is forwarded exactly as given.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.HomeBean
import com.example.gzj.model.impl.MicroPageModelImpl
import com.example.gzj.model.model.MicroPageLoadModel
import com.example.gzj.ui.contract.MicroPageContract

class MicroPagePresenter : MicroPageContract.Presenter {
    private var view: MicroPageContract.View? = null
    private var loadModel: MicroPageLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: MicroPageContract.View) {
        this.view = view
        loadModel = MicroPageModelImpl()
    }

    override fun load(link: String) {
        loadModel!!.load(
                object : OnLoadListener<HomeBean> {
                    // Nothing in this class ever clears view, so this callback reaches whichever
                    // view init last stored.
                    override fun onSuccess(success: HomeBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                link
        )
    }
}
