package com.example.gzj.model.entity

/** One tile of the practice filters (category, question kind or set size); isSelect marks the chosen one. */
class ScreeningTypeBean() {
    var id: Int? = null
    var cate: Int? = null
    var title: String? = null
    var question_number: Int? = null
    var isSelect: Int = 0

    constructor(title: String) : this() {
        this.title = title
    }
}
