package com.example.gzj.model.entity

/** Event asking to open the e-book reader at a chapter (0-based orderBy). */
class OpenMiniProgramBean(var orderBy: Int)
