/*
 * Binds one selectable ranking option per row. The title goes in tv_text. Only a row whose isCheck
 * equals 1 shows the check icon and tints its text with the theme color. Any other value hides the
 * icon with GONE and turns the text black, so a reused row never keeps the previous item's state.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CourseRankBean
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView
import com.example.lekai.vt.learning.R

class CourseRankAdapter(layoutResId: Int, data: List<CourseRankBean>?) :
    BaseQuickAdapter<CourseRankBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(
        helper: BaseViewHolder,
        item: CourseRankBean
    ) {
        helper.setText(R.id.tv_text, item.title)
        val textView: TextView = helper.getView(R.id.tv_text)
        val ivCheck: FontIconView = helper.getView(com.example.gzj.R.id.iv_check)
        // Set on every bind, so the icon already has the theme color whenever a checked row makes
        // it visible.
        ivCheck.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        if (item.isCheck == 1) {
            textView.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            ivCheck.visibility = View.VISIBLE
        } else {
            textView.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
            ivCheck.visibility = View.GONE
        }
    }

}
