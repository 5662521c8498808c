/*
 * Binds each ClassDetailBean into a course card: it fills the name, type label and count line, and
 * turns type-3 (live) items into a colored status badge. It then splits the price into a whole
 * part and a fraction part, both in the theme color, and loads the thumbnail. The only shared
 * state is kind, which starts at 1. setKind switches it to 2 for horizontal lists. Only after that
 * does convert give the last card a right margin, so setKind has to be called before rows are
 * bound.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.util.TimeUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import java.math.BigDecimal
import java.util.Date

/**
 * 课程列表适配器
 */
class TeacherClassAdapter(layoutResId: Int, data: List<ClassDetailBean>) : BaseQuickAdapter<ClassDetailBean, BaseViewHolder>(layoutResId, data) {
    /**
     * 1 for the default layout, 2 once setKind has run; convert reads it to decide on the last
     * card's trailing margin.
     */
    private var kind = 1

    /**
     * Sets the generic fields first and then overwrites them case by case, so the order of the
     * branches below decides what each row finally shows.
     */
    override fun convert(helper: BaseViewHolder, item: ClassDetailBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_name, item.goods_name)
                .setText(com.example.lekai.vt.learning.R.id.tv_kind, item.goods_type_text)
                .setText(R.id.tv_study_num, "${item.people_number.toString()}人")
        val kindText = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_kind)
        val kindLive = helper.getView<LinearLayout>(R.id.ll_live_state)
        when (item.goods_type) {
            3 -> { //直播
                kindText.visibility = View.GONE
                kindLive.visibility = View.VISIBLE
                // The point glyph's color and the status text change together; live_status values
                // outside 1..4 leave both as they were.
                val pointText = helper.getView<TextView>(R.id.tv_live_point)
                when (item.live_status) {
                    1 -> {
                        pointText.setTextColor(mContext.getColor(R.color.living))
                        helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state, "直播中")
                    }
                    2 -> {
                        pointText.setTextColor(mContext.getColor(R.color.wait_live))
                        helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state, "待开播")
                    }
                    3 -> {
                        pointText.setTextColor(mContext.getColor(R.color.live_end))
                        helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state, "已结束")
                    }
                    4 -> {
                        pointText.setTextColor(mContext.getColor(R.color.live_playback))
                        helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state, "看回放")
                    }
                }

                // Live items replace the people count set above with live_time_text.
                helper.setText(R.id.tv_study_num, item.live_time_text)

                // course_mode 2 swaps the live badge back to the type label, filled from a format
                // string with course_people. It also swaps the time line for an enrollment date.
                if (item.course_mode == 2) {
                    kindText.visibility = View.VISIBLE
                    kindLive.visibility = View.GONE
                    kindText.text = mContext.getString(R.string.live_course_type2, item.course_people)

                    //报名
                    val startTime = TimeUtil.getTimeYMDthree(Date(item.apply_start_time * 1000L))
                    // The apply times are in seconds; multiplying by 1000L makes a millisecond
                    // Long, and the L keeps the product out of Int overflow.
                    val endTime = TimeUtil.getTimeYMDthree(Date(item.apply_end_time * 1000L))
                    // Status 1 or 2 shows the start date and status 3 the end date. Any other
                    // status keeps live_time_text.
                    when (item.status) {
                        1, 2 -> {
                            val time = String.format("%s开始报名", startTime)
                            helper.setText(R.id.tv_study_num, time)
                        }
                        3 -> {
                            val time = String.format("%s结束报名", endTime)
                            helper.setText(R.id.tv_study_num, time)
                        }
                    }
                }
            }
            6 -> {
                helper.setText(R.id.tv_study_num, "${item.course_count}门课程")
                kindText.visibility = View.VISIBLE
                kindLive?.visibility = View.GONE
            }
            else -> {
                kindText.visibility = View.VISIBLE
                kindLive?.visibility = View.GONE
            }
        }

        // Worked example: price "12.50" becomes "12.5" after stripTrailingZeros and toPlainString,
        // then splits into ["12","5"], so the card shows "12" and ".5". Price "30.00" becomes
        // "30", a single part, so the fraction view is hidden.
        val unitText = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_unit)
        val priceFormat = BigDecimal(item.price).stripTrailingZeros().toPlainString()
        val price = priceFormat.split(".")
        val priceText = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_price)
        val priceFloat = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_float)

        priceText.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        priceFloat.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        unitText.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))

        if (item.price.toDouble() == 0.0) {
            unitText.visibility = View.GONE
            priceFloat.visibility = View.GONE
            priceText.text = mContext.getString(R.string.free)
        } else {
            unitText.visibility = View.VISIBLE
            priceFloat.visibility = View.VISIBLE
            unitText.text = "¥"
            priceText.text = price[0]
            // The fraction view appears only when there is a non-zero part after the dot.
            if (price.size > 1) {
                if (price[1].toInt() == 0) {
                    priceFloat.visibility = View.GONE
                } else {
                    priceFloat.visibility = View.VISIBLE
                    priceFloat.text = "." + price[1]
                }
            } else {
                priceFloat.visibility = View.GONE
            }
        }
        val iconImg = helper.getView<AppCompatImageView>(com.example.lekai.vt.learning.R.id.iv_img)
        GlideUtil.load(mContext, item.thumb, iconImg)

        // In horizontal mode the last card gets a 16dp right margin so the row does not end flush
        // with the screen edge. The cast requires ll_bg's parent to hand out
        // LinearLayout.LayoutParams.
        if (kind == 2 && helper.layoutPosition == data.size - 1) { //horizontal
            val bg = helper.getView<LinearLayout>(R.id.ll_bg)
            val params = bg.layoutParams as LinearLayout.LayoutParams
            params.rightMargin = Utils.dip2px(mContext, 16f)
            bg.layoutParams = params
        }
    }

    //class or goods horizontal list
    fun setKind() {
        kind = 2
    }
}
