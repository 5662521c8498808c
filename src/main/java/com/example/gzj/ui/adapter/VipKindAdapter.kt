/*
 * Binds ClassDetailBean items as VIP plan tiles. Each tile gets the title and a selected or
 * unselected background from isSelect. When the list holds just one plan, that tile is stretched
 * to the screen width minus 16dp on each side. Zero prices show a free label, and a price ending
 * in an all-zero fraction is trimmed to its whole part.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.util.Utils

// @Description: Vip类型切换

class VipKindAdapter(layoutResId: Int, data: List<ClassDetailBean>?) :
    BaseQuickAdapter<ClassDetailBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: ClassDetailBean) {

        helper.setText(R.id.tv_title, item.title)

        val llVipBg = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_vip_bg)
        // Any non-zero isSelect counts as selected.
        if (item.isSelect != 0) {
            llVipBg.setBackgroundResource(com.example.gzj.R.drawable.vip_kind_select_bg)
        } else {
            llVipBg.setBackgroundResource(com.example.gzj.R.drawable.vip_kind_unselect_bg)
        }
        // With one item the tile spans the screen. Example: on a 1080px-wide screen with 16dp
        // equal to 48px, the width is 1080 - 96 = 984px.
        if (data.size == 1) {
            val layoutParams = llVipBg.layoutParams
            val windowWidth = mContext.resources.displayMetrics.widthPixels
            layoutParams.width = (windowWidth - (Utils.dip2px(mContext, 16f) * 2))
            llVipBg.layoutParams = layoutParams
        }

        val unitText = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_unit)
        val priceText = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_price)
        val price = item.price.split(".")
        if (item.price.toDouble() == 0.0) {
            unitText.visibility = View.GONE
            priceText.text = mContext.getString(com.example.gzj.R.string.free)
        } else {
            unitText.visibility = View.VISIBLE
            if (price.size > 1) {
                if (price[1].toInt() == 0) {
                    priceText.text = price[0]
                } else {
                    priceText.text = item.price
                }
            } else {
                priceText.text = item.price
            }
        }

    }
}
