/*
 * Removes the follows listed in followIds, one String, and reports a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface DeleteFollowLoadModel {
    fun load(listener: OnLoadListener<String>, followIds: String)
}
