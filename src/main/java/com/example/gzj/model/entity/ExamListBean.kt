package com.example.gzj.model.entity

/** One exam paper of a list (mock exams or past papers), with the user's progress on it. */
class ExamListBean {
    var id: Int = 0
    var title: String = ""
    var goods_sn: String = ""
    var price: String = ""
    var is_must_buy: Int? = null
    var no_end_exam: Int? = null
    var question_count: Int? = null
    var do_question_number: Int = 0
    var answer_time: Int = 0
    var total_score: String? = null
}
