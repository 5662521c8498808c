package com.example.gzj.model.entity

/**
 * The user's membership state and the membership cards on sale.
 */
class VipDataBean {
    var is_vip: Int? = null
    var expire_time: String? = null
    var is_expired: Int = 0
    var is_has_order: Int? = null
    var list: List<ClassDetailBean> = ArrayList()
    var vip_text: String = ""
    var h5_link: String? = null
}
