/*
 * Binds the user's favourite courses and supports a batch-edit mode. Each row shows its name, its
 * type or live status, its learner count and thumbnail, and a price split into theme-coloured
 * integer and decimal parts, or a free label when the price is zero. The isEdit flag decides
 * whether rows show a checkbox or allow left swipe. Checkbox changes go to the registered
 * OnCheckChangeListener, and taps on the content and right-hand areas go through the base
 * adapter's child-click callbacks.
 */
package com.example.gzj.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout

/**
 * 我的收藏列表适配器
 */
@SuppressLint("SetTextI18n")
class MyCollectionAdapter(layoutResId:Int, data: List<ClassDetailBean>): BaseQuickAdapter<ClassDetailBean, BaseViewHolder>(layoutResId,data) {

    /**
     * Any value other than 1 is treated as not editing.
     */
    private var isEdit=0  //编辑状态 0 非编辑状态  1 编辑状态

    override fun convert(helper: BaseViewHolder, item: ClassDetailBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_name,item.goods_name)
                .setText(com.example.lekai.vt.learning.R.id.tv_kind,item.goods_type_text)
                .setText(R.id.tv_study_num,item.people_number.toString()+"人")
        val tv_kind:TextView=helper.getView(com.example.lekai.vt.learning.R.id.tv_kind)
        val ll_live_state:LinearLayout=helper.getView(R.id.ll_live_state)
        // Every goods_type 3 item takes the live branch here, with no course_mode check.
        // live_status 1 to 4 select the dot colour and label.
        if (item.goods_type!=3){ //非直播
            tv_kind.visibility= View.VISIBLE
            if (ll_live_state!=null){
                ll_live_state.visibility=View.GONE
            }
        }else{ //直播
            tv_kind.visibility= View.GONE
            ll_live_state.visibility=View.VISIBLE
            val tv_live_point:TextView=helper.getView(R.id.tv_live_point)
            when(item.live_status){
                1->{
                    tv_live_point.setTextColor(mContext.getColor(R.color.living))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state,"直播中")
                }
                2->{
                    tv_live_point.setTextColor(mContext.getColor(R.color.wait_live))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state,"待开播")
                }
                3->{
                    tv_live_point.setTextColor(mContext.getColor(R.color.live_end))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state,"已结束")
                }
                4->{
                    tv_live_point.setTextColor(mContext.getColor(R.color.live_playback))
                    helper.setText(com.example.lekai.vt.learning.R.id.tv_live_state,"看回放")
                }
            }
        }

        val tv_unit:TextView=helper.getView(com.example.lekai.vt.learning.R.id.tv_unit)
        val price: String = item.price //商品价格
        val priceList:List<String> = price.split(".")
        val tv_price: TextView =helper.getView(com.example.lekai.vt.learning.R.id.tv_price)
        val tv_float:TextView=helper.getView(com.example.lekai.vt.learning.R.id.tv_float)
        tv_price.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tv_float.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tv_unit.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        // The price string is parsed as a number, so "0.00" and "0" both count as free and hide
        // the currency sign and the decimal part.
        if (price.toDouble()==0.00){
            //商品价格为0隐藏单位、小数、显示免费
            tv_unit.visibility= View.GONE
            tv_float.visibility=View.GONE
            tv_price.text=mContext.getString(R.string.free)
        }else{
            tv_unit.visibility= View.VISIBLE
            tv_float.visibility=View.VISIBLE
            tv_unit.text="¥"
            // For "39.90" the integer view shows "39" and the decimal view ".90"; for "39" the
            // decimal view is hidden.
            tv_price.text=priceList[0]
            if (priceList.size>1){ //有小数
                tv_float.visibility=View.VISIBLE
                tv_float.text="."+priceList[1]
            }else{  //没有小数
                tv_float.visibility=View.GONE
            }
        }
        val iv_img: AppCompatImageView =helper.getView(com.example.lekai.vt.learning.R.id.iv_img)
        // 加载图片
        GlideUtil.load(mContext, item.thumb, iv_img)

        val checkBox:CheckBox=helper.getView(R.id.check_box)
        val easy_layout:EasySwipeMenuLayout=helper.getView(R.id.easy_layout)
        // In edit mode left swipe is disabled so the swipe menu cannot open during selection. The
        // checkbox mirrors isSelect, and any non-zero value counts as checked.
        if (isEdit==1){
            checkBox.visibility=View.VISIBLE
            easy_layout.setCanLeftSwipe(false)
            checkBox.isChecked = item.isSelect!=0
        }else{
            checkBox.visibility=View.GONE
            easy_layout.setCanLeftSwipe(true)
        }

        //监听适配器中checkbox点击事件
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            listener!!.onCheckChange(helper.layoutPosition,isChecked)
        }
        // The base adapter passes taps on the row body and the right-hand swipe area to its
        // item-child-click listener, which tells them apart by these view ids.
        helper.addOnClickListener(R.id.content)
                .addOnClickListener(R.id.right) //绑定右侧点击事件
    }

    /**
     * Only stores the flag, which convert reads. Rows change only when they are next bound, so the
     * caller must notify the adapter to redraw visible rows.
     */
    fun setEditState(isEdit:Int){
        this.isEdit=isEdit
    }

    /**
     * Receives the row's layout position and its new checked state whenever a row checkbox
     * changes.
     */
    interface OnCheckChangeListener {
        fun onCheckChange(position: Int,isCheck:Boolean)
    }


    /**
     * Must be set before any checkbox is toggled, because the checkbox callback reads it with !!.
     */
    private var listener: OnCheckChangeListener? = null
    fun setOnCheckChangeListener(listener: OnCheckChangeListener) {
        this.listener = listener
    }
}
