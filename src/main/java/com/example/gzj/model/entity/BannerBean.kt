package com.example.gzj.model.entity

/** A picture with a link: guide pages (publicData) and the article page's banner (link_json is a home-module link). */
class BannerBean {
    var thumb: String? = null
    var link_json: HomeModelBean = HomeModelBean()
}
