package com.example.gzj.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.util.Utils

/**
 * One indicator is drawn per data item; the string value itself is never read.
 */
class HomeModelLineAdapter (
    layoutResId: Int, data: List<String>?, // 1-小圆点，2-大圆点，3-线条
    val style: Int, val size: Int, // 轮播点类型 1-选中，2-未选中
     val color: String
) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val tv_point = helper.getView<TextView>(R.id.tv_point)
        val layoutParams = tv_point.layoutParams as LinearLayout.LayoutParams
        // Style 3 draws a bar: 10x4dp when size is 1, otherwise 5x1dp, coloured with a flat
        // background.
        if (style == 3) {
            if (size == 1) {
                layoutParams.width = Utils.dip2px(mContext, 10f)
                layoutParams.height = Utils.dip2px(mContext, 4f)
            } else {
                layoutParams.width = Utils.dip2px(mContext, 5f)
                layoutParams.height = Utils.dip2px(mContext, 1f)
            }
            tv_point.setBackgroundColor(Color.parseColor(color))
        } else {
            if (size == 1) {
                layoutParams.width = Utils.dip2px(mContext, 4f)
                layoutParams.height = Utils.dip2px(mContext,4f)
            } else {
                layoutParams.width  = Utils.dip2px(mContext,2f)
                layoutParams.height = Utils.dip2px(mContext,2f)
            }
            // Other styles use the rounded drawable and recolour their own copy of it (mutate), so
            // other views using that resource keep their colour; the cast requires that drawable
            // to be a shape, or it throws.
            tv_point.setBackgroundResource(R.drawable.rounded_line_bg_20dp)
            val gradientDrawable = tv_point.getBackground().mutate() as GradientDrawable
            gradientDrawable.setColor(Color.parseColor(color))
        }
        // Reassigning the params makes the new width and height take effect.
        tv_point.layoutParams = layoutParams
    }

}
