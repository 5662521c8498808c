/*
 * Binds CourseScheduleBean rows for the user's live classes. Each row gets course and teacher
 * text, head and cover images, a type label, and a status badge whose color and time line follow
 * live_status. Each call only writes views of the given row, with no state kept between rows.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.FontIconView

/**
 * 我的直播课列表
 */
class UserLiveListAdapter(layoutResId: Int, data: List<CourseScheduleBean>) :
    BaseQuickAdapter<CourseScheduleBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CourseScheduleBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_title, item.goods_name)
            .setText(com.baijiayun.live.ui.R.id.tv_name, item.teacher_name)
            .setText(R.id.tv_course_title, item.title)
        val title = helper.getView<TextView>(R.id.tv_course_title)
        // The subtitle row shows only for a non-null, non-empty title, so a missing lesson title
        // leaves no blank line.
        if(item.title!=null&&item.title.isNotEmpty()){
            title.visibility = View.VISIBLE
        }else{
            title.visibility = View.GONE
        }
        val headImg = helper.getView<AppCompatImageView>(com.example.lekai.vt.learning.R.id.iv_head)
        GlideUtil.loadHead(mContext, item.teacher_thumb, headImg)
        val ivImg = helper.getView<AppCompatImageView>(com.example.lekai.vt.learning.R.id.iv_img)
        GlideUtil.loadRound(mContext, item.thumb, ivImg, 2)
        // course_mode 2 formats a string resource with course_people; every other mode shows the
        // plain live label.
        when (item.course_mode) {
            2 -> helper.setText(com.example.lekai.vt.learning.R.id.tv_type, mContext.getString(R.string.live_course_type2, item.course_people))
            else -> helper.setText(com.example.lekai.vt.learning.R.id.tv_type, "直播")
        }
        val typePoint = helper.getView<FontIconView>(R.id.tv_live_point)
        val typeStatus = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_live_state)
        // The point glyph and the status text share one color per status. Status 1 shows "date
        // start开始". Status 2 shows the "start-end" range. Statuses 3 and 4 show "date  end结束".
        when (item.live_status) {
            1 -> { //直播中
                typePoint.setTextColor(mContext.getColor(R.color.living))
                typeStatus.setTextColor(mContext.getColor(R.color.living))
                typeStatus.text = "直播中"
                helper.setText(com.baijiayun.live.ui.R.id.tv_time, item.dateString + "  " + item.startTime + "开始")
            }
            2 -> { //待开播
                typePoint.setTextColor(mContext.getColor(R.color.wait_live))
                typeStatus.setTextColor(mContext.getColor(R.color.wait_live))
                typeStatus.text = "待开播"
                helper.setText(com.baijiayun.live.ui.R.id.tv_time, item.dateString + "  " + item.startTime + "-" + item.endTime)
            }
            3 -> { //已结束
                typePoint.setTextColor(mContext.getColor(R.color.live_end_new))
                typeStatus.setTextColor(mContext.getColor(R.color.live_end_new))
                typeStatus.text = "已结束"
                helper.setText(com.baijiayun.live.ui.R.id.tv_time, item.dateString + "  " + item.endTime + "结束")
            }
            4 -> { //看回放
                typePoint.setTextColor(mContext.getColor(R.color.live_playback))
                typeStatus.setTextColor(mContext.getColor(R.color.live_playback))
                typeStatus.text = "看回放"
                helper.setText(com.baijiayun.live.ui.R.id.tv_time, item.dateString + "  " + item.endTime + "结束")
            }
        }
    }
}
