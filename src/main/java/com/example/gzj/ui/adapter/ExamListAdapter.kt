/*
 * Binds one exam per row: name, answered over total question count, total score, duration, price
 * and a progress bar. is_must_buy equal to 1 shows the price block and hides tv_test; any other
 * value does the reverse. The bar's colored part is resized in a one-shot pre-draw callback, after
 * layout has given the background its width.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ExamListBean
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R

class ExamListAdapter(layoutResId: Int, data: List<ExamListBean>?) :
        BaseQuickAdapter<ExamListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ExamListBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_name, item.title)
                .setText(com.baijiayun.live.ui.R.id.tv_count, "${item.do_question_number}/${item.question_count}题")
                .setText(R.id.tv_total_score, "总分:${item.total_score}分")
                .setText(com.baijiayun.live.ui.R.id.tv_time, "时长：" + item.answer_time!! / 60 + "分钟")
                .setText(R.id.tv_price, item.price)
        val testTv = helper.getView<TextView>(com.example.gzj.R.id.tv_test)
        val priceLl = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_price)
        when (item.is_must_buy) {
            1 -> {
                testTv.visibility = View.GONE
                priceLl.visibility = View.VISIBLE
            }
            else -> {
                testTv.visibility = View.VISIBLE
                priceLl.visibility = View.GONE
            }
        }
        val progressBg = helper.getView<TextView>(R.id.tv_progress_bg)
        val progressColor = helper.getView<TextView>(R.id.tv_progress_color)
        // Size the progress bar once the background width is known
        progressBg.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first makes the callback run once per bind; returning true
                // lets that frame draw.
                progressBg.viewTreeObserver.removeOnPreDrawListener(this)
                val total = item.question_count ?: 0
                if (total > 0) {
                    val params = progressColor.layoutParams
                    // Multiplying before dividing keeps integer precision: a 300 px background
                    // with 3 of 10 answered gives 300*3/10 = 90 px. A null or zero question count
                    // leaves the width as it was.
                    params.width = progressBg.width * (item.do_question_number ?: 0) / total
                    progressColor.layoutParams = params
                }
                return true
            }
        })
        Utils.setViewColor(progressColor, Utils.getThemeColor(mContext))
    }

}
