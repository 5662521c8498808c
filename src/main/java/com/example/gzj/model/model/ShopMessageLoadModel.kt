/*
 * Loads one page of shop messages, sized by limit, as a ShopMessageDataBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ShopMessageDataBean
import com.example.gzj.presenter.OnLoadListener

interface ShopMessageLoadModel {
    fun load(listener: OnLoadListener<ShopMessageDataBean>, page: Int, limit: Int)
}
