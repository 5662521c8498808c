/*
 * Performs the WeChat login step: load passes code to the WechatLoginModelImpl created in init and
 * reports the WechatLoginBean to loginSuccess, a failure message to loginError, and a connection
 * failure to networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.WechatLoginBean
import com.example.gzj.model.impl.WechatLoginModelImpl
import com.example.gzj.model.model.WechatLoginLoadModel
import com.example.gzj.ui.contract.WechatLoginContract

class WechatLoginPresenter : WechatLoginContract.Presenter {
    private var view: WechatLoginContract.View? = null
    private var loadModel: WechatLoginLoadModel? = null

    /**
     * Must be called before load, which dereferences loadModel and view with !!.
     */
    fun init(view: WechatLoginContract.View) {
        this.view = view
        loadModel = WechatLoginModelImpl()
    }

    /**
     * code goes to the model unchecked; an empty string is passed as is.
     */
    override fun load(code: String) {
        loadModel!!.load(
                object : OnLoadListener<WechatLoginBean> {
                    override fun onSuccess(success: WechatLoginBean) {
                        view!!.loginSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.loginError(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                code
        )
    }
}
