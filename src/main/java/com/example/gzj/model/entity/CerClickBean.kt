package com.example.gzj.model.entity

/** EventBus event: a question bank was picked; openType tells which screen picked it. */
class CerClickBean(var openType: Int)
