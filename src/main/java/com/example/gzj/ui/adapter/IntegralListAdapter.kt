/*
 * Binds point-history records to rows showing the remark, the creation time and a signed point
 * amount. The sign and colour of the amount follow the record's set_type.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.widget.TextView
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.IntegralBean
import com.example.gzj.util.Utils

/**
 * 收入支出列表适配器
 */
class IntegralListAdapter(layoutResId:Int, data: List<IntegralBean>): BaseQuickAdapter<IntegralBean, BaseViewHolder>(layoutResId,data) {
    override fun convert(helper: BaseViewHolder, item: IntegralBean) {
        helper.setText(R.id.tv_title,item.remark)
                .setText(R.id.tv_time,item.wap_create_time)
        val point:TextView=helper.getView(com.example.gzj.R.id.tv_point)
        // Type 1 shows "+" in the theme colour and type 2 shows "-" in black, so 5 points reads
        // "+5" or "-5". Any other type leaves the point view as a recycled row last set it.
        when(item.set_type){
            1->{ //积分收入
                point.text="+"+item.point
                point.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            }
            2->{ //积分消费
                point.text="-"+item.point
                point.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
            }
        }
    }
}
