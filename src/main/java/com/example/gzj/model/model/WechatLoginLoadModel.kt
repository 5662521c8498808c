/*
 * Signs in with a WeChat code and returns a WechatLoginBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.WechatLoginBean
import com.example.gzj.presenter.OnLoadListener

interface WechatLoginLoadModel {
    fun load(listener: OnLoadListener<WechatLoginBean>, code: String)
}
