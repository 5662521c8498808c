package com.example.gzj.model.entity

/** Where an exam section ends (the index of the next section's first question) and whether its tips were shown. */
class ExamTipsBean(val position: Int) {
    var isDone: Int = 0
}
