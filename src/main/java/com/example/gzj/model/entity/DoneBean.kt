package com.example.gzj.model.entity

/** Posted when a question is answered: the answer, the question's id and type, its page and whether it was right (1). */
class DoneBean(val answer: String, val id: Int, val typeId: Int, val position: Int, val isRight: Int)
