/*
 * Loads one annex by goods_sn and id as a ClassDetailBean for the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.OnLoadListener

interface AnnexDetailLoadModel {
    fun load(listener: OnLoadListener<ClassDetailBean>, goods_sn: String, id: Int)
}
