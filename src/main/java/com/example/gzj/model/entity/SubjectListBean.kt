package com.example.gzj.model.entity

/** A question bank (detail) and its subjects. */
class SubjectListBean {
    var detail: Detail = Detail()
    var subjectList: List<CerListBean> = ArrayList()

    class Detail {
        var title: String = ""
        var icon: String? = null
    }
}
