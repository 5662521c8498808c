package com.example.gzj.model.entity

/** The shop's public settings (publicData): guide pages, site state and the Android release. */
class ShopDataBean {
    val guide: List<BannerBean>? = null
    var web_is_closed: Int = 0
    var android_version_code: Int = 0
    var android_version_name: String = ""
    var android_version_desc: String = ""
    var android_download_path: String = ""
}
