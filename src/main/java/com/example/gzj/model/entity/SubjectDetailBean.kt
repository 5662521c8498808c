package com.example.gzj.model.entity

/** A subject of the question bank: progress, chapters and what sharing it sends. */
class SubjectDetailBean {
    var subject_title: String = ""
    var question_number: Int = 0
    var done_question_number: Int = 0
    var percentage: String = "0"
    var chapterList: ChapterList = ChapterList()
    var share: Share = Share()

    class ChapterList {
        var data: List<QuestionChapterBean> = ArrayList()
    }

    class Share {
        var share_url: String = ""
        var subject_title: String = ""
        var share_icon_path: String = ""
    }
}
