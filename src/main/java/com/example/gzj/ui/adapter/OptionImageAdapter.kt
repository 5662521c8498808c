/*
 * Shows each ImageBean thumbnail of an answer option in a vertical list, loading thumb_url through
 * GlideUtil.
 */
package com.example.gzj.ui.adapter

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ImageBean
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

class OptionImageAdapter(layoutResId: Int, data: List<ImageBean>?)
    : BaseQuickAdapter<ImageBean, BaseViewHolder>(layoutResId, data)
{
    override fun convert(helper: BaseViewHolder, item: ImageBean)
    {
        val ivImg = helper.getView<AppCompatImageView>(R.id.iv_img)
        GlideUtil.load(mContext, item.thumb_url, ivImg)
        //设置item图片与图片之间的间距
        val cardView = helper.getView<CardView>(com.example.gzj.R.id.card_view)
        // Throws a NullPointerException if there are no layout params. The cast
        // requires card_view's parent to be a LinearLayout.
        val params = cardView.layoutParams as LinearLayout.LayoutParams
        // The first image gets no top margin and every later one gets 12 dp, so space appears only
        // between images and never above the first.
        params.topMargin = if (helper.layoutPosition == 0) {
            0
        } else {
            Utils.dip2px(mContext, 12f)
        }
        // Assigning the params back makes the new margin take effect on the next layout.
        cardView.layoutParams = params
    }
}
