/*
 * Binds one lesson of a schedule list: date parts, title, time range, teacher name, avatar and a
 * live-status badge. Two per-item flags decide whether the month header and the day/week block
 * appear. live_status picks one color and label shared by the line, dot and state text. The last
 * row is stretched to the height passed in. Where a choice is made, each branch sets the view
 * explicitly, because a reused holder's views still show the previous item's values.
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
import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.FontIconView

/**
 * height is the minimum height in pixels given to the last row; it is compared with the row's
 * measured height and written into its layout params.
 */
class CourseScheduleAdapter(layoutResId: Int, data: List<CourseScheduleBean>?, private val height: Int) :
    BaseQuickAdapter<CourseScheduleBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(
        helper: BaseViewHolder,
        item: CourseScheduleBean
    ) {
        helper.setText(com.example.lekai.vt.learning.R.id.tv_month, item.month)
            .setText(com.example.gzj.R.id.tv_date, item.day)
            .setText(com.example.gzj.R.id.tv_week, item.week)
            .setText(com.baijiayun.live.ui.R.id.tv_title, item.title)
            .setText(com.baijiayun.live.ui.R.id.tv_time, item.startTime + "-" + item.endTime)
            .setText(com.baijiayun.live.ui.R.id.tv_name, item.teacher_name)
        val llMonth: LinearLayout = helper.getView(com.example.gzj.R.id.ll_month)
        val llDate: LinearLayout = helper.getView(com.example.gzj.R.id.ll_date)
        if (item.isShowMonth == 1) {
            llMonth.visibility = View.VISIBLE
        } else {
            llMonth.visibility = View.GONE
        }
        // INVISIBLE keeps the day/week block's space in the layout, while the month header above
        // collapses completely with GONE.
        if (item.isShowDayAndWeek == 1) {
            llDate.visibility = View.VISIBLE
        } else {
            llDate.visibility = View.INVISIBLE
        }
        val teacherHeadIV: AppCompatImageView = helper.getView(com.example.lekai.vt.learning.R.id.iv_head)
        GlideUtil.loadHead(mContext, item.thumb, teacherHeadIV)
        val tvLiveLine: TextView = helper.getView(com.example.lekai.vt.learning.R.id.tv_live_line)
        val tvLivePoint: FontIconView = helper.getView(com.example.gzj.R.id.tv_live_point)
        val tvLiveState: TextView = helper.getView(com.example.lekai.vt.learning.R.id.tv_live_state)
        val liveStatus = item.live_status
        // Each of the values 1 to 4 sets the line background, dot color, state color and label
        // together. Any other value sets none of them, so those views keep what an earlier item
        // left.
        when (liveStatus) {
            2 -> {
                tvLiveLine.setBackgroundResource(com.example.gzj.R.drawable.live_wait_green_bg)
                tvLivePoint.setTextColor(mContext.getColor(com.example.gzj.R.color.wait_live))
                tvLiveState.setTextColor(mContext.getColor(com.example.gzj.R.color.wait_live))
                tvLiveState.text = "待开播"
            }
            1 -> {
                tvLiveLine.setBackgroundResource(com.example.gzj.R.drawable.live_living_red_bg)
                tvLivePoint.setTextColor(mContext.getColor(com.example.gzj.R.color.living))
                tvLiveState.setTextColor(mContext.getColor(com.example.gzj.R.color.living))
                tvLiveState.text = "直播中"
            }
            3 -> {
                tvLiveLine.setBackgroundResource(com.example.gzj.R.drawable.live_end_gray_bg)
                tvLivePoint.setTextColor(mContext.getColor(com.example.gzj.R.color.live_end_new))
                tvLiveState.setTextColor(mContext.getColor(com.example.gzj.R.color.live_end_new))
                tvLiveState.text = "已结束"
            }
            4 -> {
                tvLiveLine.setBackgroundResource(com.example.gzj.R.drawable.live_playback_yellow_bg)
                tvLivePoint.setTextColor(mContext.getColor(com.example.gzj.R.color.live_playback))
                tvLiveState.setTextColor(mContext.getColor(com.example.gzj.R.color.live_playback))
                tvLiveState.text = "看回放"
            }
        }
        // Stretch the last item so the list fills at least the given height
        val llLayout: LinearLayout = helper.getView(com.example.gzj.R.id.ll_layout)
        // llLayout.height is the height from the view's last layout pass, not one measured for
        // this item, and a view never laid out reads 0. Example: height 800 with the last row at
        // 300 gives a fixed height of 800, while a last row already at 900 is left unchanged.
        if (helper.layoutPosition == data.size - 1 && llLayout.height < height) {
            // Fresh LinearLayout params replace the existing ones, so margins or weight held by
            // the old params are not carried over.
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.height = height
            llLayout.layoutParams = params
        } else if (helper.layoutPosition != data.size - 1) {
            // A reused view may be a stretched last row: every other row wraps its content again.
            val params = llLayout.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            llLayout.layoutParams = params
        }
    }

}
