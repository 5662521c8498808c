/*
 * Clears the record with this id; the listener gets a String reply.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface ClearRecordLoadModel {
    fun load(listener: OnLoadListener<String>, id: Int)
}
