/*
 * Loads a book's directory by goods_sn as a list of CourseDirectoryBean entries.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.presenter.OnLoadListener

interface BookDirectoryLoadModel {
    fun load(listener: OnLoadListener<List<CourseDirectoryBean>>, goods_sn: String)
}
