package com.example.gzj.model.entity

/**
 * The user centre: profile, points, VIP state, today's sign-in and recent study records.
 */
class UserDataBean {
    var avatar: String = ""
    var nickname: String = ""
    var mobile: String = ""
    var point: Int? = 0
    var is_vip: Int = 0
    var expire_time: String = ""
    var is_expired: Int = 0
    var is_show_vip: Int = 0
    var is_sign: Int? = 0
    var list: ListBean = ListBean()

    class ListBean {
        var data: List<ClassDetailBean> = ArrayList()
    }
}
