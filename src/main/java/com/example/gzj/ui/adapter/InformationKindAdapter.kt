/*
 * Binds information category items to rows of the left-hand category list, one row per item,
 * showing only the title; the base adapter inflates the given layout and recycles rows.
 */
package com.example.gzj.ui.adapter

import android.annotation.SuppressLint
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.InformationKindBean

/**
 * 资讯列表左侧适配器
 */
@SuppressLint("SetTextI18n")
class InformationKindAdapter(layoutResId:Int, data: List<InformationKindBean>?): BaseQuickAdapter<InformationKindBean, BaseViewHolder>(layoutResId,data) {
    override fun convert(helper: BaseViewHolder, item: InformationKindBean) {
        helper.setText(R.id.tv_name,item.title)
    }
}
