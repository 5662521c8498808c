/*
 * Loads the user's live timetable for live_time as a list of CourseScheduleBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.presenter.OnLoadListener

interface UserLiveListLoadModel {
    fun load(listener: OnLoadListener<List<CourseScheduleBean>>, live_time: String)
}
