/*
 * Loads the teacher with this id as a TeacherBean for the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.presenter.OnLoadListener

interface TeacherDetailLoadModel {
    fun load(listener: OnLoadListener<TeacherBean>, id: Int)
}
