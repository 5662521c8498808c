/*
 * Hands the server's "data" field to the listener as text on success, or the failure message to
 * onError otherwise.
 */
package com.example.gzj.model.impl

import com.example.gzj.okhttp.OkCallback
import com.example.gzj.presenter.OnLoadListener
import org.json.JSONObject

class SubmitFormCallback(private val listener: OnLoadListener<String>) : OkCallback() {
    override fun onFailure(msg: String) {
        listener.onError(msg)
    }

    override fun onResponse(response: String) {
        listener.onSuccess(JSONObject(response).optString("data"))
    }
}
