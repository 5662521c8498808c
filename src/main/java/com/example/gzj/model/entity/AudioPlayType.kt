package com.example.gzj.model.entity

/** Event for the background audio player: status 1 plays, anything else pauses; isClose 1 stops it. */
class AudioPlayType(var status: Int, var isClose: Int)
