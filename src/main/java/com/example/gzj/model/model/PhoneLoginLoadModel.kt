/*
 * Signs in with mobile, area_code, code and type; the reply is a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface PhoneLoginLoadModel {
    fun load(listener: OnLoadListener<String>, mobile: String, area_code: String, code: String, type: Int)
}
