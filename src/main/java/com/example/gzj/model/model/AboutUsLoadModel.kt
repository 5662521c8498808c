/*
 * One load call that takes only a listener and reports a String result.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface AboutUsLoadModel {
    fun load(listener: OnLoadListener<String>)
}
