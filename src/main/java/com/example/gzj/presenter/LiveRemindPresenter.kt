package com.example.gzj.presenter

import com.example.gzj.model.impl.LiveRemindModelImpl
import com.example.gzj.model.model.LiveRemindLoadModel
import com.example.gzj.ui.contract.LiveRemindContract
import org.json.JSONObject

class LiveRemindPresenter : LiveRemindContract.Presenter {
    private var view: LiveRemindContract.View? = null
    private var loadModel: LiveRemindLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: LiveRemindContract.View) {
        this.view = view
        loadModel = LiveRemindModelImpl()
    }

    override fun load(goods_sn: String) {
        // The model hands over the raw response body; the view shows the server's message.
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.remindSuccess(JSONObject(success).optString("msg"))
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
