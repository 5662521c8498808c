/*
 * Loads question categories as a list of CerListBean, with no input.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.CerListBean
import com.example.gzj.presenter.OnLoadListener

interface QuestionCategoryLoadModel {
    fun load(listener: OnLoadListener<List<CerListBean>>)
}
