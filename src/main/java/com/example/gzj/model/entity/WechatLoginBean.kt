package com.example.gzj.model.entity

/**
 * The user a WeChat code logs in. An empty mobile means no phone is bound yet.
 */
class WechatLoginBean {
    var user_Token: String = ""
    var nickname: String = ""
    var avatar: String = ""
    var mobile: String? = null
}
