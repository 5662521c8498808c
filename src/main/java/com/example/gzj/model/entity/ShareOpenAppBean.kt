package com.example.gzj.model.entity

/** A shared link opened in the app (SplashActivity parses it, MainActivity opens the content). */
class ShareOpenAppBean {
    var open_type: Int = 0
    var goods_type: Int = 0
    var goods_sn: String? = null
    var parent_id: String? = null
    var is_resources: Int = 0
    var directory_id: Int = 0
    var is_alone: Int = 0
    var lib_type: Int = 0
}
