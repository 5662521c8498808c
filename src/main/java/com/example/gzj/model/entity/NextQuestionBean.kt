package com.example.gzj.model.entity

/** Posted when the question on page position is done and the pager may move on. */
class NextQuestionBean(val position: Int)
