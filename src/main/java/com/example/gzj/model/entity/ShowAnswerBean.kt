package com.example.gzj.model.entity

/** Posted to the question pages: show (1) or hide (0) the answer, and the answering mode (100 answer, 101 recite, 5 review). */
class ShowAnswerBean(val isShow: Int, val mode: Int)
