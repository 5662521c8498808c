/*
 * Binds one chapter of an expandable question-bank list: title, done/total count, price or test
 * badge, a progress bar and a nested list of sections. When is_must_buy equals 1, the price block
 * shows and tapping a section calls onGoBuyClick with the chapter's position. Otherwise the test
 * badge shows and a tap calls onChapterClick with the section's id and title. state picks expanded
 * or collapsed, the listener must be set before sections are tapped, and badge taps arrive as
 * item-child clicks.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.QuestionChapterBean
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R

class QuestionChapterAdapter(layoutResId: Int, data: List<QuestionChapterBean>) : BaseQuickAdapter<QuestionChapterBean, BaseViewHolder>(layoutResId, data) {

    private var listener: OnChapterClickListener? = null

    override fun convert(helper: BaseViewHolder, item: QuestionChapterBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_name, item.title)
            .setText(com.baijiayun.live.ui.R.id.tv_count, item.done_question_number.toString() + "/" + item.question_number + "题")
            .setText(R.id.tv_price, item.price)
        val llPrice = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_price)
        val tvTest = helper.getView<TextView>(com.example.gzj.R.id.tv_test)
        // A null is_must_buy is treated like any value other than 1, as a free chapter.
        if (item.is_must_buy == null || item.is_must_buy != 1) {
            llPrice.visibility = View.GONE
            tvTest.visibility = View.VISIBLE
        } else {
            llPrice.visibility = View.VISIBLE
            tvTest.visibility = View.GONE
        }
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)

        // A fresh layout manager and adapter are built on every bind because the holder may be
        // recycled for another chapter.
        val list = ArrayList<QuestionChapterBean>()
        list.addAll(item.section!!)
        val adapter = SecondChapterAdapter(com.example.gzj.R.layout.item_second_chapter, list, item.is_must_buy)
        recyclerView.adapter = adapter
        val ivState = helper.getView<AppCompatImageView>(R.id.iv_state)
        val viewLine = helper.getView<TextView>(com.example.gzj.R.id.view_line)
        val viewLineCopy = helper.getView<TextView>(com.example.gzj.R.id.view_line_copy)
        val tvProgressBg = helper.getView<TextView>(R.id.tv_progress_bg)
        val tvProgressColor = helper.getView<TextView>(R.id.tv_progress_color)

        val viewTreeObserver = tvProgressBg.viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Width is only known after layout, so it is read in a pre-draw listener that
                // removes itself so it runs once.
                tvProgressBg.viewTreeObserver.removeOnPreDrawListener(this)
                // 按已做题数比例设置进度条宽度
                val total = item.question_number ?: 0
                val done = item.done_question_number ?: 0
                val params = tvProgressColor.layoutParams
                // Multiplying first keeps integer precision: width 300, done 3 and total 10 give
                // 90 px, whereas computing done / total first would give 0. A total of 0 gives an
                // empty bar.
                params.width = if (total == 0) 0 else tvProgressBg.width * done / total
                tvProgressColor.layoutParams = params
                return true
            }
        })

        tvTest.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        // Turns a #RRGGBB theme color into #1aRRGGBB, the same hue with an alpha prefix, for the
        // badge background.
        Utils.setViewColor(tvTest, Utils.getThemeColor(mContext).replace("#", "#1a"))
        Utils.setViewColor(tvProgressColor, Utils.getThemeColor(mContext))

        // state 0 collapses the row and any other value expands it.
        if (item.state == 0) {
            recyclerView?.visibility = View.GONE
            ivState.setImageResource(com.example.gzj.R.mipmap.icon_add)
            viewLine.visibility = View.INVISIBLE
            viewLineCopy.visibility = View.GONE
        } else {
            recyclerView?.visibility = View.VISIBLE
            ivState.setImageResource(com.example.gzj.R.mipmap.icon_close)
            viewLine.visibility = View.VISIBLE
            viewLineCopy.visibility = View.VISIBLE
        }
        if (item.section == null || item.section.size == 0) {
            // With no sections, the gray icon overrides the one set above.
            ivState.setImageResource(com.example.gzj.R.mipmap.icon_close_gray)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            if (item.section!![position].question_number == 0) {
                if (item.is_must_buy == null || item.is_must_buy != 1) {
                    ToastUtil.showShortToast(mContext, "小编暂未添加习题哦")
                } else {
                    ToastUtil.showShortToast(mContext, "小编暂未添加习题，无法购买哦")
                }
                return@setOnItemClickListener
            }
            if (item.is_must_buy == null || item.is_must_buy != 1) {
                listener!!.onChapterClick(
                    item.section!![position].id!!,
                    item.section!![position].title!!
                )
            } else {
                listener!!.onGoBuyClick(helper.layoutPosition)
            }
        }
        // These taps go through BaseQuickAdapter's item-child click listener, not through
        // listener.
        helper.addOnClickListener(com.example.gzj.R.id.ll_price)
        helper.addOnClickListener(com.example.gzj.R.id.tv_test)
    }

    interface OnChapterClickListener {
        fun onChapterClick(id: Int, chapterName: String)
        fun onGoBuyClick(parentPosition: Int)
    }

    fun setOnChapterClickListener(listener: OnChapterClickListener) {
        this.listener = listener
    }
}
