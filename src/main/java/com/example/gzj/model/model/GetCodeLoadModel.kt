/*
 * Requests a code for mobile and area_code, of the given type; the reply is a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface GetCodeLoadModel {
    fun load(listener: OnLoadListener<String>, mobile: String, area_code: String, type: Int)
}
