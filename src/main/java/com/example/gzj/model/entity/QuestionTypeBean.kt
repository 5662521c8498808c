package com.example.gzj.model.entity

/** One section of a question set: its title, the summary shown before it, and its questions. */
class QuestionTypeBean {
    var title: String = ""
    var summary: String = ""
    var questionList: List<QuestionBean> = ArrayList()
}
