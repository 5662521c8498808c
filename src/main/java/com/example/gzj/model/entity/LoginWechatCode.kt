package com.example.gzj.model.entity

/**
 * Posted with the code WeChat returns after the user authorises the login.
 */
class LoginWechatCode(var code: String)
