package com.example.gzj.model.entity

/** The score of one section of a handed-in paper. */
class ResultTypeBean {
    var title: String = ""
    var right_score: String = "0"
    var total_score: String = "0"
    var right_number: Int = 0
    var error_number: Int = 0
}
