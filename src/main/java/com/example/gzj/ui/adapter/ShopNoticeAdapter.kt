/*
 * Binds a shop notice row with its title and publish time, drawing unread notices with a
 * theme-colored icon and a bold black title, and read ones in grey with a normal title.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.NoticeBean
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView

class ShopNoticeAdapter(layoutResId: Int, data: List<NoticeBean>?) : BaseQuickAdapter<NoticeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: NoticeBean) {
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, item.publish_time)

        // The icon and title are restyled in both branches on every bind, so recycled rows never
        // keep the previous notice's read state.
        val tvImg = helper.getView<FontIconView>(com.example.gzj.R.id.tv_img)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        //is_read 0未读 其余为已读
        if (item.is_read != 0) {
            //已读
            tvImg.setTextColor(mContext.getColor(com.example.gzj.R.color.color_666))
            tvTitle.setTextColor(mContext.getColor(com.example.gzj.R.color.color_666))
            tvTitle.setTypeface(Typeface.DEFAULT)
        } else {
            //未读
            tvImg.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            tvTitle.setTextColor(mContext.getColor(com.example.gzj.R.color.color_black))
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD)
        }

    }

}
