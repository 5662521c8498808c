/*
 * Binds the courses the user has studied. Every row gets a name, a type label and a thumbnail.
 * Live courses show a status dot and text in place of the type label, and class-style courses
 * (course_mode 2) keep the type label but fill it with their headcount.
 */
package com.example.gzj.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

/**
 * 我学过的课程列表适配器
 */
@SuppressLint("SetTextI18n")
class MineRecordAdapter(layoutResId:Int, data: List<ClassDetailBean>): BaseQuickAdapter<ClassDetailBean, BaseViewHolder>(layoutResId,data) {
    override fun convert(helper: BaseViewHolder, item: ClassDetailBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_name,item.goods_name)
            .setText(R.id.tv_kind,item.goods_type_text)
        val tv_kind:TextView=helper.getView(R.id.tv_kind)
        val ll_live_state:LinearLayout=helper.getView(com.example.gzj.R.id.ll_live_state)
        // Only goods_type 3 items outside course_mode 2 take the live-state branch. Every other
        // item shows the type label and hides the live-state row.
        if (item.goods_type==3&&item.course_mode!=2){ //直播
            tv_kind.visibility= View.GONE
            ll_live_state.visibility=View.VISIBLE
            val tv_live_point:TextView=helper.getView(com.example.gzj.R.id.tv_live_point)
            // live_status 1 to 4 map to the living, waiting, ended and playback colours and
            // labels. Other values leave the dot and text from the previous binding.
            when(item.live_status){
                1->{
                    tv_live_point.setTextColor(mContext.getColor(com.example.gzj.R.color.living))
                    helper.setText(R.id.tv_live_state,"直播中")
                }
                2->{
                    tv_live_point.setTextColor(mContext.getColor(com.example.gzj.R.color.wait_live))
                    helper.setText(R.id.tv_live_state,"待开播")
                }
                3->{
                    tv_live_point.setTextColor(mContext.getColor(com.example.gzj.R.color.live_end))
                    helper.setText(R.id.tv_live_state,"已结束")
                }
                4->{
                    tv_live_point.setTextColor(mContext.getColor(com.example.gzj.R.color.live_playback))
                    helper.setText(R.id.tv_live_state,"看回放")
                }
            }
        }else{
            tv_kind.visibility= View.VISIBLE
            if (ll_live_state!=null){
                ll_live_state.visibility=View.GONE  //非直播
            }
        }

        //班级带多少人
        if (item.goods_type==3&&item.course_mode==2) {
            // Overwrites the type text set at the top with the live_course_type2 string resource,
            // filled with course_people.
            helper.setText(R.id.tv_kind,mContext.getString(com.example.gzj.R.string.live_course_type2,item.course_people))
        }
        val iv_img: AppCompatImageView =helper.getView(R.id.iv_img)
        // 加载图片
        GlideUtil.load(mContext, item.thumb, iv_img)
    }




}
