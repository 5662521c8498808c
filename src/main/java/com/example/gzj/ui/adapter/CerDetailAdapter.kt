/*
 * Renders one grid cell per certificate with its title and thumbnail, and highlights the cell
 * whose id matches the id stored by PrefUtil. The stored id and the theme color are both read
 * again on every bind.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CerListBean
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil

class CerDetailAdapter(layoutResId:Int, data: List<CerListBean>?) : BaseQuickAdapter<CerListBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: CerListBean) {
        helper.setText(R.id.tv_name, item.title)
        val tvName: TextView = helper.getView(R.id.tv_name)
        val llBg: LinearLayout = helper.getView(com.example.gzj.R.id.ll_bg)
        val ivPic: AppCompatImageView = helper.getView(com.example.gzj.R.id.iv_pic)
        GlideUtil.load(mContext, item.thumb, ivPic)

        if (item.id == PrefUtil.getCerId(mContext)){
            llBg.setBackgroundResource(com.example.gzj.R.drawable.stroke_theme_color_8dp)
            // Utils.getThemeColor must return a string that Color.parseColor accepts, such as a
            // #RRGGBB value, or parseColor throws.
            tvName.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            Utils.setViewStrokeColor(llBg, 4, Utils.getThemeColor(mContext))
        }else{
            // Both the background and the text color are reset here, because a reused cell may
            // still carry the highlight from another item.
            llBg.setBackgroundResource(com.example.gzj.R.drawable.rounded_white_bg_8dp)
            tvName.setTextColor(mContext.getColor(com.example.gzj.R.color.title_color))
        }
    }
}
