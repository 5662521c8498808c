package com.example.gzj.model.entity

/** An article category. */
class InformationKindBean {
    var id: Int = 0
    var title: String = ""
}
