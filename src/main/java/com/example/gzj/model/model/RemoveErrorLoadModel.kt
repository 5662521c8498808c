/*
 * Removes question_id from the error list; the reply is a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface RemoveErrorLoadModel {
    fun load(listener: OnLoadListener<String>, question_id: Int)
}
