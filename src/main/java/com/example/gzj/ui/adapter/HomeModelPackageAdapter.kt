/*
 * Binds HomeModelBean items as bundle cards in a home-page module. convert sets the title, type
 * name and course count, splits the price into currency unit, integer and fraction views, and
 * loads the thumbnail. It then sizes each card from the screen width and the item count. Because
 * width and end padding read data.size and the bound position, they depend on the whole list, not
 * only on the item.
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
import com.example.gzj.model.entity.HomeModelBean
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil

class HomeModelPackageAdapter(layoutResId:Int,data: List<HomeModelBean>?):
    BaseQuickAdapter<HomeModelBean,BaseViewHolder>(layoutResId,data){
    override fun convert(helper: BaseViewHolder, item: HomeModelBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_name, item.title)
            .setText(com.example.lekai.vt.learning.R.id.tv_kind, item.goods_type_name)
            .setText(R.id.tv_study_num, item.course_count.toString()+"门课程")

        val tv_unit = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_unit)
        // Splits the price's text at the decimal point. For example, 99.9 shows ¥, 99 and .9; 99.0
        // hides the fraction; 0.0 shows the free label.
        val priceParts = item.price.toString().split(".")
        val integerPart = priceParts.get(0)
        val tv_price = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_price)
        val tv_float = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_float)
        // Color.parseColor throws IllegalArgumentException if the theme colour string cannot be
        // parsed.
        tv_price.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tv_float.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tv_unit.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        if(item.price==0.00){
            tv_unit.visibility = View.GONE
            tv_float.visibility = View.GONE
            tv_price.text = mContext.getString(R.string.free)
        }else{
            tv_unit.visibility = View.VISIBLE
            tv_float.visibility = View.VISIBLE
            tv_unit.text="¥"
            tv_price.text = integerPart
            if(priceParts.size>1){
                var fractionPart = priceParts.get(1)
                if(fractionPart.toInt()==0){
                    tv_float.visibility = View.GONE
                }else{
                    tv_float.visibility = View.VISIBLE
                    tv_float.text = "."+fractionPart
                }
            }else{
                tv_float.visibility = View.GONE
            }

        }
        val img = helper.getView<AppCompatImageView>(com.example.lekai.vt.learning.R.id.iv_img)
        GlideUtil.load(mContext,item.thumb,img)

        val ll_package = helper.getView<LinearLayout>(R.id.ll_package)

        var displayMetrics = mContext.getResources().getDisplayMetrics();

        var layoutParams = ll_package.layoutParams

         // With one item the card spans the screen minus 16dp. With more, it is the screen width
         // minus 150 raw pixels rather than dp, so the space it leaves changes with screen
         // density.
         if(data.size==1){
             layoutParams.width = displayMetrics.widthPixels - Utils.dip2px(mContext,16f)
         }else{
             layoutParams.width = displayMetrics.widthPixels - 150
         }
         ll_package.layoutParams = layoutParams
        // Only the last card gets 16dp of end padding, which leaves space after the final card.
        if(helper.getLayoutPosition()==data.size-1){
            ll_package.setPadding(0,0,Utils.dip2px(mContext,16f),0)
        }
    }
}
