/*
 * Loads the VIP data as one VipDataBean, with no input.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.VipDataBean
import com.example.gzj.presenter.OnLoadListener

interface VipDataLoadModel {
    fun load(listener: OnLoadListener<VipDataBean>)
}
