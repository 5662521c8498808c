/*
 * Draws the left-hand course category column. Each row gets its title, a selection marker tinted
 * with the theme colour, and a background picked from the item's isSelect value and its position
 * in the list. The selected row has bold black text and a visible marker; other rows have plain
 * grey text and no marker.
 */
package com.example.gzj.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CateCourseBean
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R

/**
 * 课程分类左侧适配器
 */
@SuppressLint("SetTextI18n")
class LeftCateAdapter(layoutResId:Int, data: List<CateCourseBean>): BaseQuickAdapter<CateCourseBean, BaseViewHolder>(layoutResId,data) {
    override fun convert(helper: BaseViewHolder, item: CateCourseBean) {
        helper.setText(R.id.tv_text,item.title)
        val tv_text:TextView=helper.getView(R.id.tv_text)
        val rl_bg:RelativeLayout=helper.getView(R.id.rl_bg)
        val tv_select:TextView=helper.getView(com.example.gzj.R.id.tv_select)
        // 获取到GradientDrawable并设置颜色；
        var selectDrawable = tv_select.background as GradientDrawable
        // The marker's background must be a GradientDrawable, or the cast above throws. The tint
        // is reapplied on every bind.
        selectDrawable.setColor(Color.parseColor(Utils.getThemeColor(mContext)))

        // Backgrounds are chosen by successive setBackgroundResource calls, so a later matching
        // rule replaces an earlier one. isSelect 1 is white, 3 is the top-right shape, and 2 is
        // the bottom-right shape except on the first row, which gets the fully rounded shape.
        when(item.isSelect){
            1->{rl_bg.setBackgroundResource(com.example.gzj.R.drawable.white_bg)}
            2->{rl_bg.setBackgroundResource(com.example.gzj.R.drawable.left_cate_bottom_right_12)
                if (helper.layoutPosition==0) //当前为第一项，没有上一项
                    rl_bg.setBackgroundResource(com.example.gzj.R.drawable.rounded_gray_bg_cate_recycler)}
            3->{rl_bg.setBackgroundResource(com.example.gzj.R.drawable.left_cate_top_right_12)} //上一项被选中
            else->{rl_bg.setBackgroundResource(com.example.gzj.R.drawable.gray_bg)
                if (helper.layoutPosition==0)
                    rl_bg.setBackgroundResource(com.example.gzj.R.drawable.left_cate_top_right_12) //当前为第一项
                if (helper.layoutPosition==data.size-1)
                    rl_bg.setBackgroundResource(com.example.gzj.R.drawable.left_cate_bottom_right_12) //当前为最后一项
                if (data.size==1) //没有上一项或下一项
                    rl_bg.setBackgroundResource(com.example.gzj.R.drawable.rounded_gray_bg_cate_recycler)
            }
        }

        when(item.isSelect){
            1->{tv_select.visibility=View.VISIBLE //当前被选中
                tv_text.typeface=Typeface.DEFAULT_BOLD //字体加粗
                tv_text.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
            }
            else -> {
                tv_select.visibility=View.GONE
                tv_text.typeface=Typeface.DEFAULT
                tv_text.setTextColor(mContext.getColor(com.example.gzj.R.color.color_666))
            }
        }
    }
}
