/*
 * Loads a MyQuestionBankBean through MyQuestionModelImpl with no parameters. It routes success,
 * error and network failure to the matching MyQuestionContract view methods.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.MyQuestionBankBean
import com.example.gzj.model.impl.MyQuestionModelImpl
import com.example.gzj.model.model.MyQuestionLoadModel
import com.example.gzj.ui.contract.MyQuestionContract

class MyQuestionPresenter : MyQuestionContract.Presenter {
    private var view: MyQuestionContract.View? = null
    private var loadModel: MyQuestionLoadModel? = null

    fun init(view: MyQuestionContract.View) {
        this.view = view
        loadModel = MyQuestionModelImpl()
    }

    /**
     * Passes nothing but the listener to the model. Each call registers a new listener, so two
     * calls can produce two callbacks to the view.
     */
    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<MyQuestionBankBean> {
                    override fun onSuccess(success: MyQuestionBankBean) {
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
