package com.example.gzj.model.entity

/** One course comment with the teacher's reply; is_like is 1 when the user likes it. */
class CommentsBean {
    var id: Int = 0
    var nickname: String = ""
    var avatar: String = ""
    var content: String = ""
    var create_time: String = ""
    var reply: String = ""
    var likes: Int = 0
    var is_like: Int = 0
}
