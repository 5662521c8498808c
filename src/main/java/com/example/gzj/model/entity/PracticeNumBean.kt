package com.example.gzj.model.entity

/** The practice filters of a chapter: categories, question kinds with their counts, and set sizes. */
class PracticeNumBean {
    var cateList: List<ScreeningTypeBean> = ArrayList()
    var data: List<ScreeningTypeBean> = ArrayList()
    var limitList: List<Int> = ArrayList()
}
