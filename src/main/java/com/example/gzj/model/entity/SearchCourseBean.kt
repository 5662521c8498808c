package com.example.gzj.model.entity

/** What a keyword search finds, by kind. */
class SearchCourseBean {
    var course: List<ClassDetailBean> = ArrayList()
    var live: List<ClassDetailBean> = ArrayList()
    var package_app: List<ClassDetailBean> = ArrayList()
    var article: List<InformationListBean> = ArrayList()
    var question: List<QuestionChapterBean> = ArrayList()
}
