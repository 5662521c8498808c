/*
 * Takes id and bank_id and reports a String answer to the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface AddExamLoadModel {
    fun load(listener: OnLoadListener<String>, id: Int, bank_id: Int)
}
