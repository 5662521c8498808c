/*
 * Loads the information kinds as a list of InformationKindBean, with no input.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.InformationKindBean
import com.example.gzj.presenter.OnLoadListener

interface InformationLoadModel {
    fun load(listener: OnLoadListener<List<InformationKindBean>>)
}
