/*
 * Loads courses for tag id as the same SearchCourseBean that a keyword search returns.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.SearchCourseBean
import com.example.gzj.presenter.OnLoadListener

interface TagListLoadModel {
    fun load(listener: OnLoadListener<SearchCourseBean>, id: Int)
}
