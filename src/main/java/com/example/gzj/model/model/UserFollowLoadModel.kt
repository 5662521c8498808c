/*
 * Follows or unfollows item_id of goods_sn by type; the reply is a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface UserFollowLoadModel {
    fun load(listener: OnLoadListener<String>, type: String, item_id: Int, goods_sn: String)
}
