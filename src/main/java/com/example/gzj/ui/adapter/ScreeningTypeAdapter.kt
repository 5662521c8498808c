/*
 * Renders a screening option as a text chip: selected options take the theme color, and the others
 * are black on the unselected background. With openType 1 the label carries the question count,
 * and an option with zero questions is greyed out.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ScreeningTypeBean
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R

class ScreeningTypeAdapter(layoutResId: Int, data: List<ScreeningTypeBean>?, private val openType: Int) : BaseQuickAdapter<ScreeningTypeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ScreeningTypeBean) {

        if (openType == 1){
            // For example, a title "Unit 1" with question_number 12 shows as "Unit 1(12)".
            helper.setText(R.id.tv_text, item.title + "(" + item.question_number + ")")
        }else{
            helper.setText(R.id.tv_text, item.title)
        }
        val textView= helper.getView<TextView>(R.id.tv_text)
        if (item.isSelect == 1){
            textView.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            textView.setBackgroundResource(com.example.gzj.R.drawable.screening_select_bg)
            // The "#" replacement puts an alpha byte in front of the theme color, so "#FF6600"
            // becomes "#33FF6600" for a translucent fill.
            Utils.setViewColor(textView, Utils.getThemeColor(mContext).replace("#","#33"))
        }else{
            textView.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
            textView.setBackgroundResource(com.example.gzj.R.drawable.question_screen_not_select_bg)
        }

        // Runs after the selection styling, so a zero-count option looks unselected even when
        // isSelect is 1.
        if (openType == 1){
            if (item.question_number == 0){
                textView.setTextColor(mContext.getColor(com.example.gzj.R.color.color_d8))
                textView.setBackgroundResource(com.example.gzj.R.drawable.question_screen_not_select_bg)
            }
        }

    }



}
