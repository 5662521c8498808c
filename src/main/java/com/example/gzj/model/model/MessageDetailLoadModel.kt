/*
 * Loads the message with this id as a NoticeBean for the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.NoticeBean
import com.example.gzj.presenter.OnLoadListener

interface MessageDetailLoadModel {
    fun load(listener: OnLoadListener<NoticeBean>, id: Int)
}
