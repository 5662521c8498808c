/*
 * Loads a class by goods_sn within series_goods_sn and returns a ClassDetailBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.OnLoadListener

interface ClassDetailLoadModel {
    fun load(listener: OnLoadListener<ClassDetailBean>, goods_sn: String, series_goods_sn: String)
}
