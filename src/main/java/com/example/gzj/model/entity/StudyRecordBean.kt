package com.example.gzj.model.entity

/**
 * The user's study records: totals (cumulative and today's study, continuous days) and one page of
 * the courses studied, newest first.
 */
class StudyRecordBean {
    var cumulative: Int = 0
    var today: Int = 0
    var continuous: Int = 0
    var list: Records = Records()

    class Records {
        var data: List<ClassDetailBean> = ArrayList()
        var last_page: Int = 0
    }
}
