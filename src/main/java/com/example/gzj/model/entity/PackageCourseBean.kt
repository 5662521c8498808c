package com.example.gzj.model.entity

/** One page of the courses in a package, with the package's course count. */
class PackageCourseBean {
    var total: Int = 0
    var last_page: Int = 0
    var data: List<ClassDetailBean> = ArrayList()
}
