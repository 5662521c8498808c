package com.example.gzj.ui.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.util.Utils

/**
 * The question's difficulty as a row of stars. Every entry holds the difficulty; the star at
 * position p is lit when p < difficulty, so difficulty 3 lights the first three.
 */
class QuestionStarAdapter(layoutResId: Int, data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Int) {
        val star = helper.getView<TextView>(R.id.tv_star)
        star.text = "★"
        if (helper.layoutPosition < item) {
            star.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        } else {
            star.setTextColor(mContext.getColor(R.color.color_cc))
        }
    }
}
