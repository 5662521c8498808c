/*
 * Binds the user's orders: name, listed price, type, order number and a rounded thumbnail, then
 * the paid amount split into theme-coloured integer and decimal views. Only orders with status 1
 * show the pay area and register their pay and cancel buttons for child clicks.
 */
package com.example.gzj.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

/**
 * 我的订单
 */
@SuppressLint("SetTextI18n")
class MyOrderAdapter(layoutResId:Int, data: List<OrderDetailBean>): BaseQuickAdapter<OrderDetailBean, BaseViewHolder>(layoutResId,data) {

    override fun convert(helper: BaseViewHolder, item: OrderDetailBean) {
    // The listed price gets a "¥" prefix and the order number an "订单号" prefix.
    helper.setText(com.baijiayun.live.ui.R.id.tv_title,item.goods_name)
            .setText(R.id.tv_price,"¥"+item.price)
            .setText(R.id.tv_type,item.goods_type_text)
            .setText(R.id.tv_order_sn,"订单号"+item.order_sn)

        val iv_img: AppCompatImageView =helper.getView(R.id.iv_img)
        // 加载图片
        GlideUtil.loadRound(mContext, item.thumb, iv_img,4)

        val tv_unit:TextView=helper.getView(R.id.tv_unit)
        // pay_price is turned into text and split on ".", so "12.50" shows as "12" and ".50",
        // while "12" hides the decimal view.
        val price: String = item.pay_price.toString() //订单实付价格
        val priceList:List<String> = price.split(".")
        val tv_real_price: TextView =helper.getView(R.id.tv_real_price)
        val tv_float:TextView=helper.getView(R.id.tv_float)
        tv_real_price.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tv_float.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tv_unit.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tv_unit.text="¥"
        tv_real_price.text=priceList[0]
        if (priceList.size>1){ //有小数
            tv_float.visibility=View.VISIBLE
            tv_float.text="."+priceList[1]
        }else{  //没有小数
            tv_float.visibility=View.GONE
        }

        //订单状态 1: 未付款
        val ll_pay:LinearLayout=helper.getView(R.id.ll_pay)
        // For status 1 the pay button's GradientDrawable background is tinted with the theme
        // colour on each bind. Any other status hides the pay area, and its buttons are not
        // registered for child clicks.
        when(item.order_status){
            1->{ ll_pay.visibility= View.VISIBLE
                val bt_pay:TextView=helper.getView(R.id.bt_pay)
                // 获取到GradientDrawable并设置颜色；
                var payDrawable = bt_pay.background as GradientDrawable
                payDrawable.setColor(Color.parseColor(Utils.getThemeColor(mContext)))
                helper.addOnClickListener(R.id.bt_pay)
                       .addOnClickListener(R.id.bt_cancel_order)
            }
            else->{ ll_pay.visibility= View.GONE }
        }
    }


}
