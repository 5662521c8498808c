/*
 * Binds TeacherBean rows with a round head image, the teacher name and an optional role badge.
 * Whether any row shows the badge depends on the isLive value of the first item in the list, not
 * of the row being bound. When that value is 1, is_at 0 marks the lecturer in the theme color, and
 * any other value marks the assistant in the secondary color.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

/**
 * 老师
 */
class TeacherListAdapter(layoutResId: Int, data: List<TeacherBean>) : BaseQuickAdapter<TeacherBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: TeacherBean) {
        val headImg = helper.getView<AppCompatImageView>(R.id.iv_head)
        GlideUtil.loadHead(mContext, item.thumb, headImg)
        helper.setText(com.baijiayun.live.ui.R.id.tv_name, item.teacher_name)
        val tvJob = helper.getView<TextView>(com.example.gzj.R.id.tv_job)
        // Only isLive 1 has a branch; other values leave tvJob's visibility as the layout set it.
        when (data[0].isLive) {
            1 -> {
                tvJob.visibility = View.VISIBLE
                // The badge color is set on tvJob's background, so that background must be a
                // GradientDrawable or the cast throws.
                val gradientDrawable = tvJob.background as GradientDrawable
                when (item.is_at) {
                    0 -> {
                        helper.setText(com.example.gzj.R.id.tv_job, "主讲")
                        gradientDrawable.setColor(Color.parseColor(Utils.getThemeColor(mContext)))
                        tvJob.setTextColor(mContext.getColor(com.example.gzj.R.color.color_white))
                    }
                    else -> {
                        helper.setText(com.example.gzj.R.id.tv_job, "助教")
                        gradientDrawable.setColor(Color.parseColor(Utils.getSecondColor(mContext)))
                        tvJob.setTextColor(mContext.getColor(com.example.gzj.R.color.color_white))
                    }
                }
            }
        }

    }
}
