/*
 * Loads the home screen's live classes as a list of ClassDetailBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.OnLoadListener

interface HomeLiveLoadModel {
    fun load(listener: OnLoadListener<List<ClassDetailBean>>)
}
