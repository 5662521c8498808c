package com.example.gzj.presenter

import com.example.gzj.model.impl.DeleteFollowModelImpl
import com.example.gzj.model.model.DeleteFollowLoadModel
import com.example.gzj.ui.contract.DeleteFollowContract
import org.json.JSONObject

class DeleteFollowPresenter : DeleteFollowContract.Presenter {
    private var view: DeleteFollowContract.View? = null
    private var loadModel: DeleteFollowLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: DeleteFollowContract.View) {
        this.view = view
        loadModel = DeleteFollowModelImpl()
    }

    override fun load(followIds: String) {
        // The model hands over the raw response body; the view shows the server's message.
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.success(JSONObject(success).optString("msg"))
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                followIds
        )
    }
}
