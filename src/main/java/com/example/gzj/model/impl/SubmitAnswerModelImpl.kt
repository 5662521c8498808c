/*
 * Submits one practice answer and picks both the endpoint and the fields from activityType,
 * handing the reply with the listener to SubmitAnswerCallback. id, chapter_id and answer are sent
 * in every case.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.model.SubmitAnswerLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class SubmitAnswerModelImpl : SubmitAnswerLoadModel {
    override fun load(listener: OnLoadListener<String>, exam_id: Int, id: Int, chapter_id: Int, answer: String, type_id: Int,activityType:Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            val map = HashMap<String, String>()
            map["id"] = id.toString()
            map["chapter_id"] = chapter_id.toString()
            map["answer"] = answer
            // For activityType 4, exam_id and type_id are left out even when passed; for example,
            // activityType 4 with exam_id 9 sends only id, chapter_id and answer, while
            // activityType 1 sends all five fields.
            if (activityType != 4) {
                map["exam_id"] = exam_id.toString()
                map["type_id"] = type_id.toString()
            }
            // activityType 4 submits to the wrong-question practice endpoint
            val url = if (activityType == 4) {
                "https://app.example/appApi/v1/doPracticeErrorQuestion"
            } else {
                "https://app.example/appApi/v1/doPracticeQuestion"
            }
            // Both endpoints use POST with the same callback, so response handling does not depend
            // on activityType.
            OkHttp.post(context, url, map, SubmitAnswerCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
