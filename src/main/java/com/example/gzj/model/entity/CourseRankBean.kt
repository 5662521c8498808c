package com.example.gzj.model.entity

/** One sort option of a category's course list: its label and the sort value sent; isCheck 1 when chosen. */
class CourseRankBean(var title: String, var sortString: String) {
    var isCheck: Int = 0
}
