/*
 * Loads one page of the courses in package goods_sn as a PackageCourseBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.PackageCourseBean
import com.example.gzj.presenter.OnLoadListener

interface PackageCourseLoadModel {
    fun load(listener: OnLoadListener<PackageCourseBean>, goods_sn: String, page: Int, limit: Int)
}
