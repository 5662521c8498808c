package com.example.gzj.presenter

import com.example.gzj.model.impl.GetCodeModelImpl
import com.example.gzj.model.model.GetCodeLoadModel
import com.example.gzj.ui.contract.GetCodeContract

class GetCodePresenter : GetCodeContract.Presenter {
    private var view: GetCodeContract.View? = null
    private var loadModel: GetCodeLoadModel? = null

    fun init(view: GetCodeContract.View) {
        this.view = view
        loadModel = GetCodeModelImpl()
    }

    override fun load(mobile: String, area_code: String, type: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.getSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.getError(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                mobile, area_code, type
        )
    }
}
