/*
 * Loads one page of shop notices, sized by limit, as a ShopNoticeDataBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ShopNoticeDataBean
import com.example.gzj.presenter.OnLoadListener

interface ShopNoticeLoadModel {
    fun load(listener: OnLoadListener<ShopNoticeDataBean>, page: Int, limit: Int)
}
