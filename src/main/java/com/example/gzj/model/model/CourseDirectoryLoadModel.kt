/*
 * Loads one page of a course directory for goods_sn, ordered by orderby, as a DirectoryDataBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.DirectoryDataBean
import com.example.gzj.presenter.OnLoadListener

interface CourseDirectoryLoadModel {
    fun load(listener: OnLoadListener<DirectoryDataBean>, goods_sn: String, orderby: String, page: Int, limit: Int)
}
