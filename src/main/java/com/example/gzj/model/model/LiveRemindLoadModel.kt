/*
 * Sets a live reminder for goods_sn; the listener gets a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface LiveRemindLoadModel {
    fun load(listener: OnLoadListener<String>, goods_sn: String)
}
