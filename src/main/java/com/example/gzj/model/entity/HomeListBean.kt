package com.example.gzj.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One module of the home page. type picks the module: 1 search box, 2 banner, 3 tab strip,
 * 4 courses, 5 packages, 6 big image, 7 articles, 8 line, 9 blank, 10 web content, 12 e-books.
 */
class HomeListBean : MultiItemEntity {
    var type: Int = 0
    var value: Value = Value()

    override fun getItemType(): Int = type

    /** The module's settings and items. margin and padding are in dp. */
    class Value {
        var title: String = ""
        var is_title: Boolean = false
        var is_more: Boolean = false
        var items: List<HomeModelBean> = ArrayList()
        var margin: Int = 0
        var padding: Int = 0
        var show_type: Int = 0
        var row_num: Int = 0
        var slide_type: Int = 0
        var content_style: Int = 0
        var text_align: String = ""
        var content: String = ""
        var style: Int = 0
        var size: Int = 0
        var color: String? = null
    }
}
