package com.example.gzj.model.entity

/** The saved search keywords, newest first, kept in the prefs as JSON. */
class SearchHistoryBean {
    var strList: MutableList<String>? = null
}
