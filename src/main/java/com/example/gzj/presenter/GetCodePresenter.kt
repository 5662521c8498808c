/*
 * Requests a code for a mobile number and area code through its model, extracts the msg field from
 * the reply, and routes it or the failure to the view's get-specific callbacks.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.GetCodeModelImpl
import com.example.gzj.model.model.GetCodeLoadModel
import com.example.gzj.ui.contract.GetCodeContract
import org.json.JSONObject

class GetCodePresenter : GetCodeContract.Presenter {
    private var view: GetCodeContract.View? = null
    private var loadModel: GetCodeLoadModel? = null

    /**
     * Must run before load, which uses !! on both fields.
     */
    fun init(view: GetCodeContract.View) {
        this.view = view
        loadModel = GetCodeModelImpl()
    }

    /**
     * The JSONObject constructor throws JSONException when the body is not a JSON object, and
     * optString yields an empty string when msg is absent. Errors go to getError, not error.
     */
    override fun load(mobile: String, area_code: String, type: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        // The model hands over the raw response body; the view shows the server's message.
                        view!!.getSuccess(JSONObject(success).optString("msg"))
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
