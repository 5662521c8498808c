/*
 * Applies for the free live of goods_sn; the reply is a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface LiveFreeApplyLoadModel {
    fun load(listener: OnLoadListener<String>, goods_sn: String)
}
