package com.example.gzj.model.entity

/**
 * One item of a home module: a course, package, article, e-book, image or tab. menu_type says
 * where a tap leads and is null when it leads nowhere; item_id, link, link_type and path are its
 * targets.
 */
class HomeModelBean {
    var id: Int = 0
    var item_id: Int = 0
    var goods_sn: String = ""
    var goods_type: Int = 0
    var goods_type_name: String = ""
    var title: String = ""
    var thumb: String = ""
    var author: String = ""
    var price: Double = 0.0
    var people_number: String = ""
    var course_count: Int = 0
    var course_mode: Int = 0
    var course_people: Int = 0
    var live_status: Int = 0
    var live_time_text: String = ""
    var update_time_text: String = ""
    var views: Int = 0
    var menu_type: String? = null
    var link: String = ""
    var link_type: String = ""
    var link_title: String = ""
    var cate_title: String = ""
    var path: String? = null
    var subject_id: Int = 0
}
