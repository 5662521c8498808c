/*
 * Loads one page of the user's points of point_type as a UserIntegralBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.UserIntegralBean
import com.example.gzj.presenter.OnLoadListener

interface MyIntegralLoadModel {
    fun load(listener: OnLoadListener<UserIntegralBean>, point_type: String, page: Int, limit: Int)
}
