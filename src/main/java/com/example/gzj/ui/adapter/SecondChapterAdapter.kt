/*
 * Binds a chapter row with its done/total question count, a progress bar, and either a lock icon
 * or a test label depending on isMustBuy. The progress fill width is set in a one-shot pre-draw
 * listener, once the background bar has been measured. All accent colors come from the app theme
 * color.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.QuestionChapterBean
import com.example.gzj.util.Utils

class SecondChapterAdapter(layoutResId: Int, data: List<QuestionChapterBean>?, private val isMustBuy: Int) : BaseQuickAdapter<QuestionChapterBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: QuestionChapterBean) {
        // The count reads as done/total with the "题" suffix, e.g. 3/10题.
        helper.setText(R.id.tv_name, item.title).setText(R.id.tv_count, item.done_question_number.toString() + "/" + item.question_number + "题")
        val viewLine = helper.getView<TextView>(com.example.gzj.R.id.view_line)
        val viewLineCopy = helper.getView<TextView>(com.example.gzj.R.id.view_line_copy)
        // The last row hides both divider views; every other row shows them again, because a
        // recycled view may still have them hidden.
        if (helper.layoutPosition == data.size - 1) {
            viewLine.visibility = View.GONE
            viewLineCopy.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
            viewLineCopy.visibility = View.VISIBLE
        }
        val tvTest = helper.getView<TextView>(com.example.gzj.R.id.tv_test)
        val ivLock = helper.getView<AppCompatImageView>(com.example.gzj.R.id.iv_lock)
        if (isMustBuy == 1) {
            ivLock.visibility = View.VISIBLE
            tvTest.visibility = View.GONE
        } else {
            ivLock.visibility = View.GONE
            tvTest.visibility = View.VISIBLE
        }
        val tv_progress_bg: TextView = helper.getView(com.example.lekai.vt.learning.R.id.tv_progress_bg)
        val tv_progress_color: TextView = helper.getView(com.example.lekai.vt.learning.R.id.tv_progress_color)

        //动态改变进度条长度
        tv_progress_bg.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so the width is computed only once per bind; returning true lets
                // the current draw go ahead.
                tv_progress_bg.viewTreeObserver.removeOnPreDrawListener(this)
                val total = item.question_number ?: 0
                val done = item.done_question_number ?: 0
                val params = tv_progress_color.layoutParams
                // The fill width is the bar width scaled by done/total: a 200px bar with 5 of 20
                // done gives 50px, and a zero total gives 0 instead of dividing by zero.
                params.width = if (total > 0) tv_progress_bg.width * done / total else 0
                tv_progress_color.layoutParams = params
                return true
            }
        })

        tvTest.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        Utils.setViewColor(tvTest, Utils.getThemeColor(mContext).replace("#","#33"))
        Utils.setViewColor(tv_progress_color, Utils.getThemeColor(mContext))
    }

}
