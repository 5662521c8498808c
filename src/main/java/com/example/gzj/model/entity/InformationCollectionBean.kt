package com.example.gzj.model.entity

/**
 * A course's sign-up form: its items (info), the answers already given (content), whether the
 * course has a form (is_relation 1) and whether it must be filled before study (is_required 1).
 */
class InformationCollectionBean {
    var collection_id: Int = 0
    var collection_title: String = ""
    var goods_sn: String = ""
    var is_relation: Int? = null
    var is_required: Int? = null
    var info: List<InfoItemBean> = ArrayList()
    val content: List<ContentBean>? = null
    var show_summary: Int? = null
    var summary: String = ""

    class ContentBean {
        var key: String? = null
        var value: Any? = null
    }
}
