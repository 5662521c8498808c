/*
 * Binds HomeModelBean items into course cards for a home-page module. convert sets the title, type
 * name and learner count. For goods_type 3 it swaps the type label for a coloured live-status row.
 * It then splits the price into unit, integer and fraction views and loads the thumbnail through
 * GlideUtil. The kind field only adds a right margin to the last card, and setKind must run before
 * items are bound for that margin to appear.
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

class HomeModelClassAdapter(layoutResId:Int,data: List<HomeModelBean>?):
    BaseQuickAdapter<HomeModelBean,BaseViewHolder>(layoutResId,data){
    /**
     * Starts at 1; setKind switches it to 2, which convert checks before giving the last position
     * an end margin.
     */
    private var kind = 1;
    override fun convert(helper: BaseViewHolder, item: HomeModelBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_name, item.title)
            .setText(com.example.lekai.vt.learning.R.id.tv_kind, item.goods_type_name)
            .setText(R.id.tv_study_num, item.people_number.toInt().toString()+"人")
        val tv_kind = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_kind)
        val  llLiveState = helper.getView<LinearLayout>(R.id.ll_live_state)
        // goods_type 3 is handled as a live course: the type label is hidden, the live-status row
        // is shown, and the study-count text is replaced further down.
        if(item.goods_type==3){
            tv_kind.visibility = View.GONE
            llLiveState.visibility = View.VISIBLE
            //直播
            val tv_live_point = helper.getView<TextView>(R.id.tv_live_point)
            // Each status sets the dot colour and the status label together, so the two always
            // describe the same state.
            when(item.live_status){
                1->{ //直播中
                    tv_live_point.setTextColor(mContext.getColor(R.color.living))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state, "直播中")
                }
                2->{ //待开播
                    tv_live_point.setTextColor(mContext.getColor(R.color.wait_live))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state, "待开播")
                }
                3->{ //结束
                    tv_live_point.setTextColor(mContext.getColor(R.color.live_end))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state, "已结束")
                }
                // 4-回放
                4->{ //回放
                    tv_live_point.setTextColor(mContext.getColor(R.color.live_playback))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state, "看回放")
                }
            }
            // Overwrites the learner count set at the top, so live cards show their live time in
            // that view instead.
            helper.setText(R.id.tv_study_num, item.live_time_text)

            // course_mode 2 reverses the visibility chosen just above. It fills the type label
            // from a format string with course_people, so such cards show no status row.
            if (item.course_mode == 2) {
                tv_kind.visibility = View.VISIBLE
                llLiveState.visibility = View.GONE
                tv_kind.text = mContext.getString(R.string.live_course_type2, item.course_people)
            }
        } else {
            tv_kind.visibility = View.VISIBLE
            llLiveState.visibility = View.GONE
        }
        val tv_unit = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_unit)
        // Splits the Double's text form at the decimal point. For example, 12.5 gives "12" and
        // "5", shown as 12 and .5, while 12.0 gives a fraction of "0", which is hidden and leaves
        // 12.
        val priceParts = item.price.toString().split(".")
        val integerPart = priceParts.get(0)
        val tv_price = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_price)
        val tv_float = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_float)
        // Color.parseColor throws IllegalArgumentException if the theme colour string is not a
        // valid colour, and the same applies to the next two lines.
        tv_price.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tv_float.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tv_unit.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        // A zero price hides the unit and fraction and puts the free label in place of the number.
        if(item.price==0.00){
            tv_unit.visibility = View.GONE
            tv_float.visibility = View.GONE
            tv_price.text = mContext.getString(R.string.free)
        }else{
            tv_unit.visibility = View.VISIBLE
            tv_float.visibility = View.VISIBLE
            tv_unit.text="¥"
            tv_price.text = integerPart
            // A single part means the text had no decimal point, so the fraction view stays
            // hidden.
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
        val imageView = helper.getView<AppCompatImageView>(com.example.lekai.vt.learning.R.id.iv_img)
        GlideUtil.load(mContext,item.thumb,imageView)

        // Only the last position gets the 16dp right margin, which Utils.dip2px converts to
        // pixels.
        if(kind==2){
            if(helper.layoutPosition==data.size-1){
                val ll_bg = helper.getView<LinearLayout>(R.id.ll_bg)
                val layoutParams =ll_bg.layoutParams as LinearLayout.LayoutParams
                layoutParams.rightMargin = Utils.dip2px(mContext,16f)
                ll_bg.layoutParams = layoutParams
            }
        }
    }

    fun setKind(){
        this.kind = 2
    }
}
