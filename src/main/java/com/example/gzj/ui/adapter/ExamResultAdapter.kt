/*
 * Binds one result category per row: points scored over total points, right and wrong answer
 * counts, and a bar showing the share of right answers. The bar's colored part is sized once in a
 * pre-draw callback after layout. The whole bar is hidden when right_number is 0.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ResultTypeBean
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R

import java.math.BigDecimal

class ExamResultAdapter(layoutResId : Int, data : List<ResultTypeBean>?)
    : BaseQuickAdapter<ResultTypeBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ResultTypeBean) {
        helper.setText(R.id.tv_type, item.title)
                .setText(R.id.tv_right_count, BigDecimal(item.right_score.toString()).stripTrailingZeros().toPlainString() + "分")
                .setText(com.example.gzj.R.id.tv_total_count, "/${BigDecimal(item.total_score.toString()).stripTrailingZeros().toPlainString()}分")
                .setText(R.id.tv_answer_status, "答对${item.right_number}道，答错${item.error_number}道")
        val progressBg = helper.getView<TextView>(R.id.tv_progress_bg)
        val progressColor = helper.getView<TextView>(R.id.tv_progress_color)
        // Size the progress bar once the background width is known
        progressBg.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                progressBg.viewTreeObserver.removeOnPreDrawListener(this)
                val rightNumber = item.right_number ?: 0
                val total = rightNumber + (item.error_number ?: 0)
                if (total > 0) {
                    val params = progressColor.layoutParams
                    // Width is the share of right answers among right plus wrong: 4 right and 1
                    // wrong on a 250 px background gives 250*4/5 = 200 px. Null counts count as 0,
                    // and a zero total leaves the width unchanged.
                    params.width = progressBg.width * rightNumber / total
                    progressColor.layoutParams = params
                }
                return true
            }
        })
        helper.getView<TextView>(R.id.tv_right_count).setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        Utils.setViewColor(progressColor, Utils.getThemeColor(mContext))
        val rlProgress = helper.getView<RelativeLayout>(com.example.gzj.R.id.rl_progress)
        // A null right_number is not equal to 0, so it keeps the bar visible.
        if(item.right_number != 0) {
            rlProgress.visibility = View.VISIBLE
        } else {
            rlProgress.visibility = View.GONE
        }
    }

}
