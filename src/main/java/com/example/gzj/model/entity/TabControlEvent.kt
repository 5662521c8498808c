package com.example.gzj.model.entity

/** Posted by a question page's previous/next buttons. */
class TabControlEvent(val isNext: Boolean)
