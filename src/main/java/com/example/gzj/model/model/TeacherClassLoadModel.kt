/*
 * Loads one page of the classes of teacher_id as ClassDetailBean items through an
 * OnMultiLoadListener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.OnMultiLoadListener

interface TeacherClassLoadModel {
    fun load(listener: OnMultiLoadListener<List<ClassDetailBean>>, teacher_id: Int, page: Int, limit: Int)
}
