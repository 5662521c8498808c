/*
 * Binds HomeModelBean items as navigation tabs whose look follows three constructor values:
 * rowNum, showType and slideType. convert sets the title and icon. When the icon is hidden, it
 * also adjusts the text size and the divider. Last, it sets spacing or width according to the
 * slide direction. Both the divider and the spacing rely on layoutPosition, so the result depends
 * on where an item sits in the grid or strip.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.HomeModelBean
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil

class HomeModelTabAdapter ( layoutResId: Int,
                            data: List<HomeModelBean>?,
                            val rowNum: Int, //每行显示的个数
                            val showType: Int, // 显示类型 1，带图标，2-不带图标
                            val slideType: Int // 滑动类型，1-竖滑，2-横滑
):BaseQuickAdapter<HomeModelBean,BaseViewHolder>(layoutResId,data){
    override fun convert(helper: BaseViewHolder, item: HomeModelBean) {
        helper.setText(R.id.tv_name, item.title)
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val img = helper.getView<AppCompatImageView>(com.example.lekai.vt.learning.R.id.iv_img)
        GlideUtil.load(mContext,item.thumb,img)

        val rl_bg = helper.getView<RelativeLayout>(com.example.lekai.vt.learning.R.id.rl_bg)
        val layoutParams = rl_bg.layoutParams as LinearLayout.LayoutParams
        val ll_tab = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_tab)
        val tabLayoutParams = ll_tab.layoutParams
        val tv_line = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_line)
        if (showType == 1) {
            img.visibility = View.VISIBLE
        } else {
            img.visibility = View.GONE
            // 无图表
            if (rowNum > 3) {
                tv_name.textSize = 12f
            } else {
                tv_name.textSize = 14f
            }
            // For example, with rowNum 4, positions 3 and 7 end their rows and lose the divider.
            if(slideType==1){ // 竖滑
                // hide the divider after the last item of each row
                if (rowNum > 0 && (helper.layoutPosition + 1) % rowNum == 0) {
                    tv_line.visibility = View.GONE
                } else {
                    tv_line.visibility = View.VISIBLE
                }
            } else {  //横滑
                // In a horizontal strip, only the very last tab hides its divider.
                if(helper.layoutPosition==data.size-1){
                    tv_line.visibility = View.GONE
                } else {
                    tv_line.visibility = View.VISIBLE
                }

            }
        }


        val displayMetrics = mContext.getResources().getDisplayMetrics()
        if(slideType==1){ //竖滑
            // Every position after the first row gets a 16dp top margin; with rowNum 4, that is
            // position 4 and later.
            if (helper.layoutPosition > rowNum - 1) {
                layoutParams.topMargin = Utils.dip2px(mContext,16f)
            }
        } else {
           // Each tab takes an equal share of the screen width, so rowNum tabs fill one screen;
           // for example, 1080px over rowNum 4 gives 270px.
           tabLayoutParams.width = displayMetrics.widthPixels/rowNum
        }
        // Both params are assigned back so that the changed margin and width take effect on the
        // views.
        rl_bg.layoutParams = layoutParams
        ll_tab.layoutParams = tabLayoutParams
    }
}
