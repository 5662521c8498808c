package com.example.gzj.model.entity

/** One option of the course-type filter; isCheck 1 when chosen. */
class CourseTypeBean(var courseType: String) {
    var isCheck: Int = 0
}
