/*
 * Draws a menu of certificate categories, and each row's look is chosen by the item's isSelect
 * value. The selection marker tv_select is tinted with the theme color on every bind. Only the
 * selected row shows that marker and takes the theme color for its name.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CerListBean
import com.example.gzj.util.Utils

class CerMenuAdapter(layoutResId:Int, data: List<CerListBean>?) : BaseQuickAdapter<CerListBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: CerListBean) {
        helper.setText(R.id.tv_name, item.title)
        // rl_bg comes from the app's R class, while tv_name uses the live UI library's R class.
        // Both ids must exist in the item layout.
        val rlBg:RelativeLayout = helper.getView(com.example.lekai.vt.learning.R.id.rl_bg)
        val tvSelect:TextView = helper.getView(com.example.gzj.R.id.tv_select)
        val tvName:TextView = helper.getView(R.id.tv_name)
        Utils.setViewColor(tvSelect, Utils.getThemeColor(mContext))
        // 0 is a plain row and 1 is the selected row with its marker shown. 2 and 3 are plain
        // rows, each with its own rounded background. Any other value leaves the views as the
        // reused holder last set them.
        when(item.isSelect){
            0 -> {
                rlBg.setBackgroundResource(com.example.gzj.R.drawable.white_bg)
                tvName.setTextColor(mContext.getColor(com.example.gzj.R.color.title_color))
                tvSelect.visibility = View.GONE
            }
            1 -> {
                rlBg.setBackgroundResource(com.example.gzj.R.drawable.cer_select_bg)
                tvName.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
                tvSelect.visibility = View.VISIBLE
            }
            2 -> {
                rlBg.setBackgroundResource(com.example.gzj.R.drawable.right_bottom_round_12)
                tvName.setTextColor(mContext.getColor(com.example.gzj.R.color.title_color))
                tvSelect.visibility = View.GONE
            }
            3 -> {
                rlBg.setBackgroundResource(com.example.gzj.R.drawable.right_top_round_12)
                tvName.setTextColor(mContext.getColor(com.example.gzj.R.color.title_color))
                tvSelect.visibility = View.GONE
            }
        }


    }

}
