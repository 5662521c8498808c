package com.example.gzj.model.entity

/** EventBus event: MainActivity switches to tab [index]. */
class MainTabChangeEvent(var index: Int)
