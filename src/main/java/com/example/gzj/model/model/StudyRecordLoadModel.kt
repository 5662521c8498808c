/*
 * Loads one page of study records of this type as a StudyRecordBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.StudyRecordBean
import com.example.gzj.presenter.OnLoadListener

interface StudyRecordLoadModel {
    fun load(listener: OnLoadListener<StudyRecordBean>, page: Int, limit: Int, type: Int)
}
