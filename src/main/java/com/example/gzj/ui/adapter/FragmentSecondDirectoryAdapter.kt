/*
 * Binds one entry of a directory's nested list: title, type icon and corner label. lib_type drives
 * most choices. It picks the icon and decides whether live status overrides the label. It also
 * sets how the entry is matched against playGoodSn: types 5 and 6 compare the id as text, and the
 * others compare goods_sn. A matched entry's title takes the theme color; otherwise studied
 * entries are greyed and the rest are black. playGoodSn must be set before binding, as the parent
 * adapter does.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.widget.TextView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView

class FragmentSecondDirectoryAdapter(layoutResId: Int, data: List<CourseDirectoryBean>?) :
        BaseQuickAdapter<CourseDirectoryBean, BaseViewHolder>(layoutResId, data) {
    private var playGoodSn = ""

    fun setPlayGoodSn(playGoodSn : String){
        this.playGoodSn = playGoodSn
    }
    override fun convert(helper: BaseViewHolder, item: CourseDirectoryBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_title, item.title)
        val tvImage = helper.getView<FontIconView>(com.example.lekai.vt.learning.R.id.tv_type)
        val tvTitle = helper.getView<TextView>(com.baijiayun.live.ui.R.id.tv_title)
        val cornerTv = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_text)
        // Corner label precedence: the try text comes first, study text overwrites it, and for
        // lib_type 3 the live status overwrites both. A row with none of them shows no label, in
        // the layout's color, whatever the reused view showed before.
        cornerTv.setTextColor(mContext.getColor(com.example.gzj.R.color.color_666))
        if(item.is_try  == 1){
            cornerTv.text = "试看"
        } else {
            cornerTv.text = ""
        }
        // The study text is appended after the 已学 prefix, except for lib_type 4, which shows the
        // prefix alone.
        if(item.study_text.isNotEmpty()) {
            if (item.lib_type != 4) {
                cornerTv.text = "已学" + item.study_text
            } else {
                cornerTv.text = "已学"
            }
            tvTitle.setTextColor(mContext.getColor(com.example.gzj.R.color.color_cc))
        }
        // For lib_type 3 the live status also sets the label color. Other lib types keep the
        // layout's color set above.
        if (item.lib_type == 3) {
            when (item.live_status) {
                1 -> {
                    cornerTv.setTextColor(mContext.getColor(com.example.gzj.R.color.living))
                    // tv_text is the same view as cornerTv, so this replaces any try or study
                    // label set above.
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_text, "直播中")
                }
                2 -> {
                    cornerTv.setTextColor(mContext.getColor(com.example.gzj.R.color.wait_live))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_text, "待开播")
                }
                3 -> {
                    cornerTv.setTextColor(mContext.getColor(com.example.gzj.R.color.color_999))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_text, "已结束")
                }
                4 -> {
                    cornerTv.setTextColor(mContext.getColor(com.example.gzj.R.color.live_playback))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_text, "看回放")
                }
            }
        }

        // Title color is decided here in every branch, so it replaces the grey set above. The
        // entry matching playGoodSn gets the theme color, studied entries get grey, and all others
        // get black.
        if(item.lib_type == 5 || item.lib_type == 6){
            // id is compared through toString, so for these types playGoodSn must hold the id in
            // decimal form.
            if(playGoodSn == item.id.toString()){
                tvTitle.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            } else {
                if(item.study_text.isNotEmpty()){
                    tvTitle.setTextColor(mContext.getColor(com.example.gzj.R.color.color_cc))
                } else {
                    tvTitle.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
                }
            }
        } else {
            if(playGoodSn == item.goods_sn){
                tvTitle.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            } else {
                if(item.study_text.isNotEmpty()){
                    tvTitle.setTextColor(mContext.getColor(com.example.gzj.R.color.color_cc))
                } else {
                    tvTitle.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
                }
            }
        }
        // Types 1 and 5 share the video icon, and 2 and 6 the audio icon. A type outside 1 to 6
        // leaves the icon text from the previous item.
        when (item.lib_type) {
            1, 5 -> {
                tvImage.text = mContext.getString(com.example.gzj.R.string.icon_video)
            }
            2, 6 -> {
                tvImage.text = mContext.getString(com.example.gzj.R.string.icon_audio)
            }
            3 -> {
                tvImage.text = mContext.getString(com.example.gzj.R.string.icon_live)
            }
            4 -> {
                tvImage.text = mContext.getString(com.example.gzj.R.string.icon_image_text)
            }
        }
    }

}
