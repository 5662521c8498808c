package com.example.gzj.model.entity

/**
 * One entry of a course or e-book directory. In a grouped directory a group carries its lessons in
 * goods_list. lib_type: 1 video, 2 audio, 3 live, 4 image-text, 5 video and 6 audio resources.
 */
class CourseDirectoryBean {
    var id: Int = 0
    var goods_sn: String = ""
    var title: String = ""
    var lib_type: Int = 0
    var is_show: Int = 0
    var is_try: Int = 0
    var is_has_ware: Int = 0
    var live_status: Int = 0
    var time_text: String = ""
    var study_text: String = ""
    var orderby: String = ""
    var goods_list: List<CourseDirectoryBean> = ArrayList()
    /** Set by the screens: 1 when the group is expanded. */
    var isOpen: Int = 0
}
