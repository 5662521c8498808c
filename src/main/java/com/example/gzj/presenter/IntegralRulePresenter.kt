/*
 * Fetches one IntegralRuleBean through IntegralRuleModelImpl with no arguments. It hands the
 * result, an error message or a network failure straight to the IntegralRuleContract view that
 * init registered.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.IntegralRuleBean
import com.example.gzj.model.impl.IntegralRuleModelImpl
import com.example.gzj.model.model.IntegralRuleLoadModel
import com.example.gzj.ui.contract.IntegralRuleContract

class IntegralRulePresenter : IntegralRuleContract.Presenter {
    private var view: IntegralRuleContract.View? = null
    private var loadModel: IntegralRuleLoadModel? = null

    fun init(view: IntegralRuleContract.View) {
        this.view = view
        loadModel = IntegralRuleModelImpl()
    }

    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<IntegralRuleBean> {
                    override fun onSuccess(success: IntegralRuleBean) {
                        // The listener reads the view field when it fires, not when load ran. A
                        // later init call therefore redirects pending results to the newer view.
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
