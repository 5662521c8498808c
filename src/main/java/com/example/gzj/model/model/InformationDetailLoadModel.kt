/*
 * Loads one information item as an InformationDetailBean; its id is passed as a String.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.InformationDetailBean
import com.example.gzj.presenter.OnLoadListener

interface InformationDetailLoadModel {
    fun load(listener: OnLoadListener<InformationDetailBean>, id: String)
}
