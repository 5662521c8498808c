/*
 * Submits a finished exam by posting id, exam_id and use_time, and hands the reply with the
 * listener to SubmitExamCallback, which yields an ExamResultBean; when offline it reports
 * networkError.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ExamResultBean
import com.example.gzj.model.model.SubmitExamLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class SubmitExamModelImpl : SubmitExamLoadModel {
    override fun load(listener: OnLoadListener<ExamResultBean>, id: Int, exam_id: Int, use_time: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val map = HashMap<String, String>()
            map["id"] = id.toString()
            map["exam_id"] = exam_id.toString()
            // use_time is sent as the integer the caller gives, and this code neither converts its
            // unit nor checks its range.
            map["use_time"] = use_time.toString()
            OkHttp.post(context, "https://app.example/appApi/v1/saveUserRecordExam", map, SubmitExamCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
