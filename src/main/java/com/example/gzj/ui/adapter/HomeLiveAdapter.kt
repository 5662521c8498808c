/*
 * Binds each ClassDetailBean into one row of a live-course list built on BaseQuickAdapter, which
 * calls convert once for each visible position with that position's item. convert sets the name, a
 * fixed kind label and the live time, and loads the thumbnail through Glide. It then shows or
 * hides a series header and sets a status badge, both from the item's own fields.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.baijiayun.live.ui.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ClassDetailBean

class HomeLiveAdapter(layoutResId: Int, data: List<ClassDetailBean>?) :
    BaseQuickAdapter<ClassDetailBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ClassDetailBean) {
        helper.setText(R.id.tv_name, item.goods_name)
            .setText(com.example.lekai.vt.learning.R.id.tv_kind, "系列课")
            .setText(R.id.tv_time,item.live_time_text)

        val imageView = helper.getView<AppCompatImageView>(com.example.lekai.vt.learning.R.id.iv_img)
        Glide.with(mContext)
            .load(item.thumb)
            .into(imageView)
        //系列课
        val llTop = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_top)
        // The series header shows only when seriesCourse exists and carries a goods_sn; otherwise
        // it is GONE and takes no space in the row.
        if(item.seriesCourse!=null&&item.seriesCourse?.goods_sn!=null){
            llTop.visibility = View.VISIBLE
            helper.setText(com.example.gzj.R.id.tv_series_name, item.seriesCourse?.series_goods_name)
        }else{
            llTop.visibility = View.GONE
        }
        val tv_state = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_state)
        // Status 1 gives the badge the live-now text and background, and status 2 the upcoming
        // ones.
        when(item.live_status){
            1->{
                tv_state.text = "正在直播"
                tv_state.setBackgroundResource(com.example.gzj.R.drawable.home_live_bg_living)
            }
            2->{
                tv_state.text = "即将直播"
                tv_state.setBackgroundResource(com.example.gzj.R.drawable.home_live_bg_wait)
            }
        }
    }
}
