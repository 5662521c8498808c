package com.example.gzj.model.entity

/** Posted when the answer-sheet bar of a question page is tapped. */
class TabControlClick
