package com.example.gzj.model.entity

/**
 * One live session of a schedule. Times are in seconds. goods_type is null when the server leaves
 * it out. The fields after teacher_thumb are filled in by the screens for display.
 */
class CourseScheduleBean {
    var live_id: Int = 0
    var live_status: Int = 0
    var live_join_open: Int = 0
    var actual_start_time: Long = 0
    var actual_end_time: Long = 0
    var title: String = ""
    var goods_sn: String = ""
    var goods_type: Int? = null
    var goods_name: String = ""
    var thumb: String = ""
    var course_mode: Int = 0
    var course_people: Int = 0
    var teacher_name: String = ""
    var teacher_thumb: String = ""
    var dateString: String = ""
    var month: String = ""
    var day: String = ""
    var week: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var isShowMonth: Int = 0
    var isShowDayAndWeek: Int = 0
}
