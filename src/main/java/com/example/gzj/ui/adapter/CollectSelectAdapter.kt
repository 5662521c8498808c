/*
 * Shows each option's label in tv_text; selection state and clicks are left to whoever owns the
 * adapter, since none are wired here.
 */
package com.example.gzj.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.OptionsBean
import com.example.lekai.vt.learning.R

class CollectSelectAdapter(layoutResId:Int, data: List<OptionsBean>?) : BaseQuickAdapter<OptionsBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: OptionsBean) {
        helper.setText(R.id.tv_text, item.label)

    }

}
