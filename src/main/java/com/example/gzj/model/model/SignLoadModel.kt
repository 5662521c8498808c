/*
 * Sends a sign request with no input; the reply is a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface SignLoadModel {
    fun load(listener: OnLoadListener<String>)
}
