/*
 * Fills each search result row with the item's title in tv_text; nothing else is bound and no
 * click handling is set up here.
 */
package com.example.gzj.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CerListBean
import com.example.lekai.vt.learning.R

class CerSearchAdapter(layoutResId:Int, data: List<CerListBean>?) : BaseQuickAdapter<CerListBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: CerListBean) {
        helper.setText(R.id.tv_text, item.title)

    }
}
