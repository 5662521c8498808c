package com.example.gzj.model.entity

/**
 * One page of shop messages with the page count and the unread count.
 */
class ShopMessageDataBean {
    var data: List<MessageBean> = ArrayList()
    var has_new: String = "0"
    var last_page: String = "1"
}
