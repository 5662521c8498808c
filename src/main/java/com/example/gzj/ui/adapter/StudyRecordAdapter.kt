/*
 * Binds each ClassDetailBean to one study-record row: the title, type label, expiry time, day
 * badge and rounded thumbnail are set first, then goods_type selects one of three layouts. Types 3
 * and 4 show a status label, or for a live series (type 3, course_mode 2) a lesson count and
 * progress bar. Type 5 shows the current lesson, a done/total count and a bar. Every other type
 * shows a percent label and a bar. Each bar is a view whose width is a fraction of a 220dp track,
 * and both the bar and the rl_go button are tinted with the theme color from Utils.getThemeColor.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.FontIconView

class StudyRecordAdapter(layoutResId: Int, data: List<ClassDetailBean>) :
        BaseQuickAdapter<ClassDetailBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ClassDetailBean) {
        // tv_type is written up to three times in a row and the last write wins; for goods_type 3
        // with course_mode 2, the live_course_type2 string formatted with course_people replaces
        // both earlier texts.
        helper.setText(R.id.tv_title, item.goods_name)
                .setText(com.example.lekai.vt.learning.R.id.tv_type, item.goods_type_text)
                .setText(R.id.tv_time, item.expire_time)
        // For any type other than 5, every 课 character is removed from the label.
        if (item.goods_type != 5) {
            helper.setText(com.example.lekai.vt.learning.R.id.tv_type, item.goods_type_text.replace("课",""))
        }

        var tvDay = helper.getView<TextView>(com.example.gzj.R.id.tv_day)
        // A showText of zero hides the day badge; any other value is turned into text by
        // Utils.getDayText.
        if (item.showText != 0) {
            tvDay.visibility = View.VISIBLE
            tvDay.text = Utils.getDayText(item.showText)
        } else {
            tvDay.visibility = View.GONE
        }
        if (item.course_mode == 2) {
            helper.setText(com.example.lekai.vt.learning.R.id.tv_type, mContext.getString(com.example.gzj.R.string.live_course_type2, item.course_people))
        }
        var ivImg = helper.getView<AppCompatImageView>(com.example.lekai.vt.learning.R.id.iv_img)
        GlideUtil.loadRound(mContext, item.thumb, ivImg, 2)

        //时间与进度
        var rlTime = helper.getView<RelativeLayout>(com.example.gzj.R.id.rl_time)
        var llPercent = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_percent)
        //系列课
        var llGoodsDetail = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_goods_detail)
        var llSeriesNum = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_series_num)

        var tvPercent = helper.getView<TextView>(com.example.gzj.R.id.tv_percent)
        var tvPercentProgress = helper.getView<TextView>(com.example.gzj.R.id.tv_percent_progress)
        var ivType = helper.getView<FontIconView>(com.example.gzj.R.id.iv_type)
        //进度
        val bg = tvPercentProgress.background as GradientDrawable
        bg.setColor(Color.parseColor(Utils.getThemeColor(mContext)))
        // Full track width in pixels; each branch multiplies it by a fraction, so 3 of 4 lessons
        // done on a 440px track gives 330px.
        val barWidth = Utils.dip2px(mContext, 220f)

        when (item.goods_type) {
            3, 4 -> {   //直播、图文
                llPercent.visibility = View.GONE
                llGoodsDetail.visibility = View.GONE
                rlTime.visibility = View.VISIBLE
                // Only status -1 and 1 write a label; any other status leaves whatever text the
                // recycled view already held.
                when (item.status) {
                    -1 -> {
                        helper.setText(com.example.gzj.R.id.tv_image_text_open, "未学")
                    }
                    1 -> {
                        helper.setText(com.example.gzj.R.id.tv_image_text_open, "已学")
                    }
                }

                if (item.goods_type == 3 && item.course_mode == 2) {
                    //直播系列课程
                    llGoodsDetail.visibility = View.VISIBLE
                    llPercent.visibility = View.VISIBLE
                    llSeriesNum.visibility = View.VISIBLE
                    tvPercent.visibility = View.GONE

                    helper.setText(com.example.gzj.R.id.tv_goods_name, item.title)
                            .setText(com.example.gzj.R.id.tv_done_num, item.study_count.toString())
                            .setText(com.example.gzj.R.id.tv_total_num, "/" + item.live_count)
                            .setText(com.example.gzj.R.id.iv_type, mContext.getString(com.example.gzj.R.string.icon_live))
                    // tv_goods_percent shows "(已学)" only when percent is exactly 1.0, and is
                    // emptied otherwise.
                    if (item.percent == 1.0)
                        helper.setText(com.example.gzj.R.id.tv_goods_percent, "(已学)")
                    else
                        helper.setText(com.example.gzj.R.id.tv_goods_percent, "")

                    //时间
                    if (item.expire_time.isEmpty()) {
                        rlTime.visibility = View.GONE
                    } else {
                        rlTime.visibility = View.VISIBLE
                    }
                    //去学习背景
                    val rlGoBg = helper.getView<RelativeLayout>(com.example.gzj.R.id.rl_go)
                    val bgGoBg = rlGoBg.background as GradientDrawable
                    bgGoBg.setColor(Color.parseColor(Utils.getThemeColor(mContext)))

                    val percent = item.study_count.toDouble() / item.live_count
                    val width = barWidth * percent

                    // The cast assumes the bar sits inside a LinearLayout; assigning the params
                    // back is what makes the new width take effect.
                    val progressParams = tvPercentProgress.layoutParams as LinearLayout.LayoutParams
                    progressParams.width = width.toInt()
                    tvPercentProgress.layoutParams = progressParams
                    // Taps on rl_go reach the adapter's item-child click listener, which only
                    // happens for rows bound by this branch or the type 5 branch.
                    helper.addOnClickListener(com.example.gzj.R.id.rl_go)
                }
            }
            5 -> {  //系列课
                llGoodsDetail.visibility = View.VISIBLE
                llPercent.visibility = View.VISIBLE
                llSeriesNum.visibility = View.VISIBLE
                tvPercent.visibility = View.GONE

                // With no lib or no lib name, the lesson detail row is hidden, but the counts and
                // bar below are still filled in.
                val lib = item.lib
                val name = lib?.name

                if (lib != null && name != null) {
                    // Names over 15 characters are cut to their first 15 plus "...", so a
                    // 20-character name shows as 18 characters.
                    val showName = if (name.length > 15) {
                        name.substring(0, 15) + "..."
                    } else {
                        name
                    }
                    helper.setText(com.example.gzj.R.id.tv_goods_name, showName)
                    // lib_type 1 or 5 selects the video icon, 2 or 6 audio, 3 live and 4
                    // image-text; any other value leaves the icon text unchanged.
                    val libType = lib.lib_type
                    if (libType == 1 || libType == 5) {
                        //视频
                        ivType.text = mContext.getString(com.example.gzj.R.string.icon_video)
                    } else if (libType == 2 || libType == 6) {
                        //音频
                        ivType.text = mContext.getString(com.example.gzj.R.string.icon_audio)
                    } else if (libType == 3) {
                        //直播
                        ivType.text = mContext.getString(com.example.gzj.R.string.icon_live)
                    } else if (libType == 4) {
                        //图文
                        ivType.text = mContext.getString(com.example.gzj.R.string.icon_image_text)
                    }
                    // Only an exact 1.0 counts as finished; live and image-text lessons then drop
                    // the percentage, and a trial lesson (is_try 1) hides the whole progress row
                    // in either branch.
                    val text = if (lib.percent == 1.0) {
                        if (libType == 3 || libType == 4) {
                            "(已学)"
                        } else {
                            if (lib.is_try == 1) {
                                llPercent.visibility = View.GONE
                                "(试学100%)"
                            } else {
                                "(已学100%)"
                            }
                        }

                    } else {
                        // The percentage is truncated, not rounded: 0.456 becomes 45.
                        if (lib.is_try == 1) {
                            llPercent.visibility = View.GONE
                            "(试学${(lib.percent * 100).toInt()}%)"
                        } else {
                            "(已学${(lib.percent * 100).toInt()}%)"
                        }

                    }

                    helper.setText(com.example.gzj.R.id.tv_goods_percent, text)
                } else {
                    llGoodsDetail.visibility = View.GONE
                }

                // The done/total counts come from learningNum and coursesNum, whether or not lib
                // is present.
                helper.setText(com.example.gzj.R.id.tv_done_num, item.learningNum.toString())
                        .setText(com.example.gzj.R.id.tv_total_num, "/" + item.coursesNum)

                //时间
                if (item.expire_time.isEmpty()) {
                    rlTime.visibility = View.GONE
                } else {
                    rlTime.visibility = View.VISIBLE
                }

                //去学习背景
                val rlGoBg = helper.getView<RelativeLayout>(com.example.gzj.R.id.rl_go)
                val bgGoBg = rlGoBg.background as GradientDrawable
                bgGoBg.setColor(Color.parseColor(Utils.getThemeColor(mContext)))

                // Same fraction as the live series branch, using learningNum over coursesNum: 2 of
                // 8 fills a quarter of the track.
                val percent = item.learningNum.toDouble() / item.coursesNum
                val width = barWidth * percent

                val progressParams = tvPercentProgress.layoutParams as LinearLayout.LayoutParams
                progressParams.width = width.toInt()
                tvPercentProgress.layoutParams = progressParams
                helper.addOnClickListener(com.example.gzj.R.id.rl_go)

            }

            else -> {
                // Single items hide the series widgets and use item.percent directly as the bar
                // fraction.
                llGoodsDetail.visibility = View.GONE
                llPercent.visibility = View.VISIBLE
                llSeriesNum.visibility = View.GONE
                tvPercent.visibility = View.VISIBLE

                //已看
                if (item.percent == 1.0) {
                    if (item.is_try == 1) {
                        helper.setText(com.example.gzj.R.id.tv_percent, "试学100%")
                    } else {
                        helper.setText(com.example.gzj.R.id.tv_percent, "已学100%")
                    }

                } else {
                    if (item.is_try == 1) {
                        helper.setText(com.example.gzj.R.id.tv_percent, "试学" + (item.percent * 100).toInt() + "%")
                    } else {
                        helper.setText(com.example.gzj.R.id.tv_percent, "已学" + (item.percent * 100).toInt() + "%")
                    }

                }

                //时间
                if (item.expire_time.isEmpty()) {
                    rlTime.visibility = View.GONE
                } else {
                    rlTime.visibility = View.VISIBLE
                }

                // item.percent is taken as a 0 to 1 fraction: 0.5 sets the bar to half of
                // barWidth.
                var width = barWidth * item.percent
                val progressParams = tvPercentProgress.layoutParams as LinearLayout.LayoutParams
                progressParams.width = width.toInt()
                tvPercentProgress.layoutParams = progressParams
            }
        }
    }

}
