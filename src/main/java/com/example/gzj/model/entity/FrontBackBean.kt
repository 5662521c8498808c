package com.example.gzj.model.entity

/** The app came to the foreground (onBack 1) or went to the background (onBack 2). */
class FrontBackBean(val onBack: Int)
