/*
 * Closes the order order_sn; the listener gets a String reply.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface OrderCloseLoadModel {
    fun load(listener: OnLoadListener<String>, order_sn: String)
}
