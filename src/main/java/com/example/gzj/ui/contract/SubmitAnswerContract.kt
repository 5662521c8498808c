/*
 * Pairs an answer submission with view callbacks for a returned string, an error message, or a
 * network failure.
 */
package com.example.gzj.ui.contract

interface SubmitAnswerContract {
    interface Presenter{
        fun load(activityType: Int, exam_id : Int, id: Int, chapter_id: Int, answer: String, type_id : Int)
    }

    interface View{
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
