/*
 * Binds one course type option per row, showing courseType in tv_text. isCheck equal to 1 paints
 * the text in the parsed theme color, and any other value paints it black. Both branches run on
 * each bind, so a reused row never keeps an old color.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CourseTypeBean
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R

class CourseTypeAdapter(layoutResId: Int, data: List<CourseTypeBean>?) :
    BaseQuickAdapter<CourseTypeBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(
        helper: BaseViewHolder,
        item: CourseTypeBean
    ) {
        helper.setText(R.id.tv_text, item.courseType)
        val textView: TextView = helper.getView(R.id.tv_text)
        if (item.isCheck == 1) {
            textView.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        } else {
            textView.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
        }
    }

}
