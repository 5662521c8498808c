/*
 * Shows a labelled count whose number is drawn as a row of digit images, one per character. Every
 * item shows a divider except the third of each group of three.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.QuestionNumBean
import com.example.gzj.util.Utils

class QuestionNumAdapter(layoutResId: Int, data: List<QuestionNumBean>) : BaseQuickAdapter<QuestionNumBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: QuestionNumBean) {

        helper.setText(R.id.tv_name, item.name)
        val tvLine = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_line)
        val llNum = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_num)
        // Cleared first because a recycled holder still holds the previous count's images.
        llNum.removeAllViews()
        val num: String = item.num.toString()
        for (i in num) {
            val imageView: AppCompatImageView = AppCompatImageView(mContext)
            imageView.layoutParams = ViewGroup.LayoutParams(Utils.dip2px(mContext, 15f), Utils.dip2px(mContext, 30f))
            try {
                // A num of 205 gives images for 2, 0 and 5. A character such as '-' fails toInt
                // and is left as an empty view that still takes up space.
                imageView.setImageResource(Utils.getNumPic(i.toString().toInt()))
            } catch (e: Exception) {
                // 非数字字符不设置图片
            }
            llNum.addView(imageView)
        }
        // Positions 2, 5, 8 and so on hide the divider.
        if (helper.layoutPosition % 3 == 2) {
            tvLine.visibility = View.GONE
        } else {
            tvLine.visibility = View.VISIBLE
        }
    }
}
