package com.example.gzj.model.entity

/**
 * A shop message. openType is the row's own expanded (1) or collapsed (0) state, not server data.
 */
class MessageBean {
    var title: String = ""
    var content: String = ""
    var create_time: String = ""
    var is_read: Int = 0
    var openType: Int = 0
}
