/*
 * Binds related-course cards with a title, type, rounded thumbnail and price label. Card width
 * depends on how many items the list holds, and the last card gets an end margin.
 */
package com.example.gzj.ui.adapter

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R
import java.math.BigDecimal

class RelateRecommendAdapter(layoutResId: Int, data: List<ClassDetailBean>) : BaseQuickAdapter<ClassDetailBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ClassDetailBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_title, item.goods_name)
            .setText(R.id.tv_type, item.goods_type_text)

        val imageView = helper.getView<AppCompatImageView>(R.id.iv_img)
        GlideUtil.loadRound(mContext, item.thumb, imageView, 2)
        val priceText = helper.getView<TextView>(R.id.tv_price)
        if (item.price != null) {
            // A price equal to 0 shows 免费. Otherwise trailing zeros are stripped, so 19.90 shows
            // 19.9 and 20.00 shows 20, with toPlainString avoiding the 2E+1 form.
            if (item.price!!.toDouble() == 0.0) {
                priceText.text = "免费"
            } else {
                priceText.text = BigDecimal(item.price).stripTrailingZeros().toPlainString()
            }
        }
        // A goods_type of 10 replaces the price with the author name.
        if (item.goods_type != null && item.goods_type == 10) {
            priceText.text = item.author
        }

        val llBg = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_bg)
        val param = llBg.layoutParams as RecyclerView.LayoutParams
        // When there are several items, each card is a fixed 310dp wide. A single item stretches
        // to the screen width minus 16dp.
        if (data.size > 1) {
            param.width = Utils.dip2px(mContext, 310f)
            llBg.layoutParams = param
        } else {
            param.width = (mContext.resources.displayMetrics.widthPixels - Utils.dip2px(mContext, 16f))
            llBg.layoutParams = param
        }

        val rlRecommend = helper.getView<RelativeLayout>(com.example.gzj.R.id.rl_recommend)
        val recommendParams = rlRecommend.layoutParams as LinearLayout.LayoutParams
        // Only the last card gets a 16dp right margin. The others are reset to zero because
        // holders are recycled.
        if (helper.layoutPosition == data.size-1) {
            recommendParams.setMargins(0, 0, Utils.dip2px(mContext, 16f), 0);
        } else {
            recommendParams.setMargins(0, 0, 0, 0);
        }
    }
}
