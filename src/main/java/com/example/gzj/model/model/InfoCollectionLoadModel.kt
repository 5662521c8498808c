/*
 * Loads the information collection for goods_sn as an InformationCollectionBean for the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.presenter.OnLoadListener

interface InfoCollectionLoadModel {
    fun load(listener: OnLoadListener<InformationCollectionBean>, goods_sn: String)
}
