package com.example.gzj.presenter

import com.example.gzj.model.impl.LiveFreeApplyModelImpl
import com.example.gzj.model.model.LiveFreeApplyLoadModel
import com.example.gzj.ui.contract.LiveFreeApplyContract
import org.json.JSONObject

class LiveFreeApplyPresenter : LiveFreeApplyContract.Presenter {
    private var view: LiveFreeApplyContract.View? = null
    private var loadModel: LiveFreeApplyLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: LiveFreeApplyContract.View) {
        this.view = view
        loadModel = LiveFreeApplyModelImpl()
    }

    override fun load(goods_sn: String) {
        // The model hands over the raw response body; the view shows the server's message.
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.applySuccess(JSONObject(success).optString("msg"))
                    }

                    override fun onError(msg: String) {
                        view!!.applyError(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn
        )
    }
}
