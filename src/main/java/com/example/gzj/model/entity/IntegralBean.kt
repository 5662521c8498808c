package com.example.gzj.model.entity

/**
 * One points record. set_type 1 adds the points and 2 takes them away.
 */
class IntegralBean {
    var point: String = ""
    var remark: String = ""
    var set_type: Int = 0
    var wap_create_time: String = ""
}
