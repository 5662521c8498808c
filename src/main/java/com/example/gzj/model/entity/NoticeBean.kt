package com.example.gzj.model.entity

/**
 * A shop announcement, as listed and as shown in full.
 */
class NoticeBean {
    var id: String = ""
    var title: String = ""
    var publish_time: String = ""
    var content: String = ""
    var is_read: Int = 0
}
