/*
 * Loads the live schedule of goods_sn as a list of CourseScheduleBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.presenter.OnLoadListener

interface LiveScheduleLoadModel {
    fun load(listener: OnLoadListener<List<CourseScheduleBean>>, goods_sn: String)
}
