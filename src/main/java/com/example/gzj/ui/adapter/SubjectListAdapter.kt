/*
 * Renders each CerListBean as a pill label whose look follows isSelect: 1 gives the blue rounded
 * background, theme-colored text and a tint, and anything else gives a gray background with black
 * text.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.widget.TextView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CerListBean
import com.example.gzj.util.Utils

class SubjectListAdapter(layoutResId: Int, data: List<CerListBean>) :
        BaseQuickAdapter<CerListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CerListBean) {
        helper.setText(R.id.tv_name, item.title)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        if (item.isSelect == 1) {
            tvName.setBackgroundResource(com.example.gzj.R.drawable.rounded_second_blue_bg_22dp)
            tvName.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            // Inserting 33 after # prefixes an alpha byte to a #RRGGBB theme color, so #1E90FF
            // becomes #331E90FF, a translucent version of the same color.
            Utils.setViewColor(tvName, Utils.getThemeColor(mContext).replace("#", "#33"))
        } else {
            tvName.setBackgroundResource(com.example.gzj.R.drawable.rounded_gray_bg_22dp)
            tvName.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
        }
    }

}
