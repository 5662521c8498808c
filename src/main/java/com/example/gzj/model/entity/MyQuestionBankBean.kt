package com.example.gzj.model.entity

/** The user's question bank: the current subject, the wrong-answer count and the chapters done. */
class MyQuestionBankBean {
    var subject: Subject = Subject()
    var wrong_number: Int? = null
    var data: List<QuestionChapterBean> = ArrayList()

    /** The current subject; title is null when none is chosen. */
    class Subject {
        var title: String? = null
        var question_number: Int = 0
        var done_question_number: Int = 0
    }
}
