/*
 * Loads the detail of subject_id as a SubjectDetailBean for the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.SubjectDetailBean
import com.example.gzj.presenter.OnLoadListener

interface SubjectDetailLoadModel {
    fun load(listener: OnLoadListener<SubjectDetailBean>, subject_id: Int)
}
