package com.example.gzj.model.entity

/**
 * One order as the order list, the order detail and the order status answer it. order_status 1
 * is unpaid and 2 is paid.
 */
class OrderDetailBean {
    var order_sn: String = ""
    var order_status: Int = 0
    var goods_sn: String = ""
    var goods_type: Int = 0
    var goods_type_text: String = ""
    var goods_name: String = ""
    var thumb: String = ""
    var price: String = ""
    var pay_price: String = ""
    var coupon_deducted: String = ""
    var point_deducted: String = ""
    var create_time: String = ""
    var pay_time: String = ""
    var pay_type_text: String = ""
    var over_time_text: String = ""
    var wap_expire_time_text: String = ""
    var mode: Int = 0
    var subject_id: Int = 0
    var subject_title: String = ""
    var chapter_id: Int = 0
    var no_end_exam: Int = 0
}
