/*
 * Submits content to collection_id for goods_sn; the reply is a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface SubmitFormLoadModel {
    fun load(listener: OnLoadListener<String>, collection_id: Int, goods_sn: String, content: String)
}
