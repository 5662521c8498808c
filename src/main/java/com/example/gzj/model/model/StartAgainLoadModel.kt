/*
 * Starts the item with this id again; the listener gets a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface StartAgainLoadModel {
    fun load(listener: OnLoadListener<String>, id: Int)
}
