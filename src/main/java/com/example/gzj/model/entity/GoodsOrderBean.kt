/*
 * A plain holder in which every property has a default, so it can be built empty and then filled
 * in one property at a time.
 */
package com.example.gzj.model.entity

/**
 * The goods being checked out, with its price after any promo code and points.
 */
class GoodsOrderBean {
    var id: Int = 0
    var goods_type: Int = 0
    var goods_type_text: String = ""
    var goods_name: String = ""
    var title: String = ""
    var thumb: String = ""
    var course_mode: Int = 0
    var course_people: Int = 0
    var price: String = ""
    var price_text: String = ""
    var over_time_text: String = ""
    /**
     * This is the only nullable property, so a missing value stays null rather than "".
     */
    var buy_point: String? = null
    var mode: Int = 0
    var subject_id: Int = 0
    var subject_title: String = ""
    var is_enable: Int = 0
    var point_flag: Int = 0
    var point_msg: String = ""
    var coupon_flag: Int = 0
    var coupon_msg: String = ""
    var coupon_money: String = ""
    var discount_type: Int = 0
}
