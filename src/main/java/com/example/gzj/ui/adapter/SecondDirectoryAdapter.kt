/*
 * Binds a course directory entry: an icon-font glyph for the lesson type, a trailing status area,
 * a lock icon, a courseware download icon, and an end margin that depends on which icons show. The
 * trailing status is set in two passes. Trial and study progress come first, and then live lessons
 * (lib_type 3) overwrite it with their live status.
 */
package com.example.gzj.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView

class SecondDirectoryAdapter(layoutResId: Int, data: List<CourseDirectoryBean>?) : BaseQuickAdapter<CourseDirectoryBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CourseDirectoryBean) {
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, item.time_text)
        val tvType = helper.getView<FontIconView>(com.example.lekai.vt.learning.R.id.tv_type)
        val llEnd = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_end)
        val ivFree = helper.getView<AppCompatImageView>(com.example.gzj.R.id.iv_free)
        val tvPercent = helper.getView<TextView>(com.example.gzj.R.id.tv_percent)
        // lib_type 1 and 5 map to the video glyph, 2 and 6 to audio, 3 to live and 4 to
        // image-text; any other value leaves the glyph text untouched.
        if (item.lib_type == 1 || item.lib_type == 5) {
            tvType.text = mContext.getString(com.example.gzj.R.string.icon_video)
        } else if (item.lib_type == 2 || item.lib_type == 6) {
            tvType.text = mContext.getString(com.example.gzj.R.string.icon_audio)
        } else if (item.lib_type == 3) {
            tvType.text = mContext.getString(com.example.gzj.R.string.icon_live)
        } else if (item.lib_type == 4) {
            tvType.text = mContext.getString(com.example.gzj.R.string.icon_image_text)
        }
        // Trial lessons (is_try 1) show the free badge instead of progress. Otherwise the progress
        // area shows only when study_text is non-empty, and type 4 shows "已学" without the study
        // text.
        if (item.is_try==1){
            llEnd.visibility=View.GONE
            ivFree.visibility=View.VISIBLE
        }else{
            if (TextUtils.isEmpty(item.study_text)) {
                llEnd.visibility = View.GONE
            } else {
                llEnd.visibility = View.VISIBLE
                if (item.lib_type != 4) {
                    tvPercent.text = "已学" + item.study_text
                } else {
                    tvPercent.text = "已学"
                }
            }
            ivFree.visibility = View.GONE
        }

        // Comes after the progress logic, so live lessons always show the status area, labelled
        // live, upcoming, ended or replay for live_status 1 to 4, each with its own color.
        if (item.lib_type==3){
            llEnd.visibility=View.VISIBLE
            if (item.live_status==1){
                tvPercent.setTextColor(mContext.getColor(com.example.gzj.R.color.living))
                helper.setText(com.example.gzj.R.id.tv_percent,"直播中")
            }else if (item.live_status==2){
                tvPercent.setTextColor(mContext.getColor(com.example.gzj.R.color.wait_live))
                helper.setText(com.example.gzj.R.id.tv_percent,"待开播")
            }else if (item.live_status==3){
                tvPercent.setTextColor(mContext.getColor(com.example.gzj.R.color.color_999))
                helper.setText(com.example.gzj.R.id.tv_percent,"已结束")
            }else if (item.live_status==4){
                tvPercent.setTextColor(mContext.getColor(com.example.gzj.R.color.live_playback))
                helper.setText(com.example.gzj.R.id.tv_percent,"看回放")
            }
        }
        val ivLock = helper.getView<AppCompatImageView>(com.example.gzj.R.id.iv_lock)
        // The lock shows only when is_show is exactly 0.
        if (item.is_show != 0) {
            ivLock.visibility = View.GONE
        } else {
            ivLock.visibility = View.VISIBLE
        }
        val ivDownload = helper.getView<FontIconView>(com.example.gzj.R.id.iv_download)
        //hasWare 0无课件 1有课件
        if (item.is_has_ware==1){
            ivDownload.visibility=View.VISIBLE
        }else{
            ivDownload.visibility=View.GONE
        }

        //动态调整控件的结束外边距
        val linearLayout = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_image)
        // The params are cast to RelativeLayout.LayoutParams, so ll_image must sit directly in a
        // RelativeLayout or the cast throws.
        val layoutParams = linearLayout.layoutParams as RelativeLayout.LayoutParams
        // The end margin is 0 only when is_show is 1 (lock hidden) and is_has_ware is 0 (download
        // hidden); any other combination gets 16dp, converted to pixels.
        if (item.is_show==1&&item.is_has_ware==0){
            layoutParams.marginEnd = Utils.dip2px(mContext, 0f)
        }else{
            layoutParams.marginEnd = Utils.dip2px(mContext, 16f)
        }
        linearLayout.layoutParams = layoutParams

    }

}
