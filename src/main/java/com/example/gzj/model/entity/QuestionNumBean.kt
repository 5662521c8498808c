package com.example.gzj.model.entity

/** An entry of the question-bank menu (getCustomMenuList): the wrong answers (id -1) or an exam list by mode, with its count. */
class QuestionNumBean {
    var id: Int = 0
    var mode: Int = 0
    var name: String = ""
    var num: Int = 0
}
