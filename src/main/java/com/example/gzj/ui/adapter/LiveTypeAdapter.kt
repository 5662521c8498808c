/*
 * Binds live class type tabs, styling each label as selected or unselected by its isCheck flag.
 */
package com.example.gzj.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.LiveTypeBean
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R

/**
 * 直播班级分类
 */
@SuppressLint("SetTextI18n")
class LiveTypeAdapter(layoutResId:Int, data: List<LiveTypeBean>): BaseQuickAdapter<LiveTypeBean, BaseViewHolder>(layoutResId,data) {
    override fun convert(helper: BaseViewHolder, item: LiveTypeBean) {
        helper.setText(R.id.tv_text,item.type)
        val tv_text:TextView=helper.getView(R.id.tv_text)
        // Only isCheck 1 counts as selected and gets the theme colour, bold text and the selected
        // background. Both branches set all three properties, so a recycled view never keeps the
        // other state's styling.
        if (item.isCheck==1){
            tv_text.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            tv_text.typeface=Typeface.DEFAULT_BOLD
            tv_text.setBackgroundResource(com.example.gzj.R.drawable.live_type_select_bg)
        }else{
            tv_text.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
            tv_text.typeface=Typeface.DEFAULT
            tv_text.setBackgroundResource(com.example.gzj.R.color.color_white)
        }

    }
}
