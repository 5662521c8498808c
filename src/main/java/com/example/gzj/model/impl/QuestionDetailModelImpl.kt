/*
 * Requests the detail of one question, identified by id and chapter_id, and passes the reply with
 * the caller's listener to QuestionDetailCallback; when offline it reports networkError and sends
 * nothing.
 */
package com.example.gzj.model.impl

import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.QuestionBean
import com.example.gzj.model.model.QuestionDetailLoadModel
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.NetWorkUtil

class QuestionDetailModelImpl : QuestionDetailLoadModel {
    override fun load(listener: OnLoadListener<QuestionBean>, id: Int, chapter_id: Int) {
        val context = MyApplication.getContext()
        if (NetWorkUtil.isNetworkAvailable(context)) {
            // Both ids are sent as decimal strings, so id 12 and chapter_id 3 become id=12 and
            // chapter_id=3.
            val map = HashMap<String, String>()
            map["id"] = id.toString()
            map["chapter_id"] = chapter_id.toString()
            OkHttp.get(context, "https://app.example/appApi/v1/getQuestionDetail", map,
                QuestionDetailCallback(listener))
        } else {
            listener.networkError()
        }
    }
}
