/*
 * Fetches a list of InformationListBean items for tag selection; load takes no arguments, so every
 * call asks the model made in init for the same data and delivers the list to success, a message
 * to error, or networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.model.impl.SelectTagModelImpl
import com.example.gzj.model.model.SelectTagLoadModel
import com.example.gzj.ui.contract.SelectTagContract

class SelectTagPresenter : SelectTagContract.Presenter {
    private var view: SelectTagContract.View? = null
    private var loadModel: SelectTagLoadModel? = null

    /**
     * Must be called before load, which dereferences loadModel and view with !!; calling it again
     * replaces both.
     */
    fun init(view: SelectTagContract.View) {
        this.view = view
        loadModel = SelectTagModelImpl()
    }

    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<List<InformationListBean>> {
                    override fun onSuccess(success: List<InformationListBean>) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                }
        )
    }
}
