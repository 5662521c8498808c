package com.example.gzj.model.entity

/**
 * One page of shop announcements with the page count and the unread count.
 */
class ShopNoticeDataBean {
    var data: List<NoticeBean> = ArrayList()
    var has_new_at: String = "0"
    var last_page: String = "1"
}
