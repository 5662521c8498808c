/*
 * Sends mobile, area_code and opt to MergeAccountModelImpl and reports the outcome to the
 * MergeAccountContract view. On success the model's String result reaches view.success unparsed.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.MergeAccountModelImpl
import com.example.gzj.model.model.MergeAccountLoadModel
import com.example.gzj.ui.contract.MergeAccountContract

class MergeAccountPresenter : MergeAccountContract.Presenter {
    private var view: MergeAccountContract.View? = null
    private var loadModel: MergeAccountLoadModel? = null

    /**
     * Must precede load, which dereferences view and loadModel with !!. A repeated call replaces
     * both, and later callbacks go to the newest view.
     */
    fun init(view: MergeAccountContract.View) {
        this.view = view
        loadModel = MergeAccountModelImpl()
    }

    override fun load(mobile: String, area_code: String, opt: String) {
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
                mobile, area_code, opt
        )
    }
}
