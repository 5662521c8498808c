package com.example.gzj.model.entity

/** One live-course type tab; isCheck 1 when chosen. */
class LiveTypeBean(var type: String) {
    var isCheck: Int = 0
}
