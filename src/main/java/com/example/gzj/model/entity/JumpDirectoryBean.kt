package com.example.gzj.model.entity

/** Event asking the directory to open a lesson; position -1 opens the first one. */
class JumpDirectoryBean(var position: Int)
