/*
 * Loads question id in chapter_id as a QuestionBean for the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.QuestionBean
import com.example.gzj.presenter.OnLoadListener

interface QuestionDetailLoadModel {
    fun load(listener: OnLoadListener<QuestionBean>, id: Int, chapter_id: Int)
}
