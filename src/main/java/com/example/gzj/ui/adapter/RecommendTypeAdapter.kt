/*
 * Renders selectable category chips. The item with isCheck == 1 gets white text on a rounded
 * background tinted with the theme color, and every other item gets gray text on a gray-outlined
 * background.
 */
package com.example.gzj.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R

class RecommendTypeAdapter(layoutResId: Int, data: List<ClassDetailBean>) : BaseQuickAdapter<ClassDetailBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ClassDetailBean) {
        helper.setText(R.id.tv_text, item.text)

        val view = helper.getView<TextView>(R.id.tv_text)
        // Both branches set the text color and background, since a recycled chip may have been
        // checked before.
        if (item.isCheck == 1) {
            view.setTextColor(mContext.getColor(com.example.gzj.R.color.color_white))
            view.setBackgroundResource(com.example.gzj.R.drawable.rounded_theme_color_bg_20dp)
            Utils.setViewColor(view, Utils.getThemeColor(mContext))
        } else {
            view.setTextColor(mContext.getColor(com.example.gzj.R.color.color_666))
            view.setBackgroundResource(com.example.gzj.R.drawable.rounded_stroke_gray_white_bg_16dp)
        }
    }
}
