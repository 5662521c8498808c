/*
 * Loads one page of teachers as TeacherBean items through an OnMultiLoadListener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.presenter.OnMultiLoadListener

interface TeacherListLoadModel {
    fun load(listener: OnMultiLoadListener<List<TeacherBean>>, page: Int, limit: Int)
}
