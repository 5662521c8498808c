/*
 * Declares submitting one answer string with its exam, chapter and type ids, expecting a String
 * result.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface SubmitAnswerLoadModel{

    fun load(listener: OnLoadListener<String>, exam_id: Int, id: Int, chapter_id: Int, answer: String, type_id: Int, activityType: Int)
}
