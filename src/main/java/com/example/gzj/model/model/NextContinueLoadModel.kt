/*
 * Sends id, exam_id and use_time to continue; the reply is a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface NextContinueLoadModel {
    fun load(listener: OnLoadListener<String>, id: Int, exam_id: Int, use_time: Int)
}
