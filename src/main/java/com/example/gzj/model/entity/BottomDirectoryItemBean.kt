package com.example.gzj.model.entity

/** Event posted when a lesson is picked in the directory sheet; haveSecond is 1 for a grouped directory. */
class BottomDirectoryItemBean(var haveSecond: Int, var bean: CourseDirectoryBean)
