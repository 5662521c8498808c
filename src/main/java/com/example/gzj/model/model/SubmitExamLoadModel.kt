/*
 * Submits exam_id for id with use_time and returns the ExamResultBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ExamResultBean
import com.example.gzj.presenter.OnLoadListener

interface SubmitExamLoadModel {
    fun load(listener: OnLoadListener<ExamResultBean>, id: Int, exam_id: Int, use_time: Int)
}
