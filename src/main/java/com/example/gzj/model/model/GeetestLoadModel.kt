/*
 * One load call, taking only the listener, that answers with a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface GeetestLoadModel {
    fun load(listener: OnLoadListener<String>)
}
