/*
 * Binds information articles to list rows. Each row gets its thumbnail through GlideUtil, its
 * title, an update time and a view count.
 */
package com.example.gzj.ui.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

/**
 * 资讯分类下列表列表
 */
class InformationListAdapter(layoutResId:Int, data: List<InformationListBean>): BaseQuickAdapter<InformationListBean, BaseViewHolder>(layoutResId,data) {
    override fun convert(helper: BaseViewHolder, item: InformationListBean) {
        GlideUtil.load(mContext, item.thumb,helper.getView<AppCompatImageView>(R.id.iv_img))
        // The displayed time prefers wap_update_time_text, falls back to update_time_text, and
        // becomes an empty string when both are null.
        var time = item.wap_update_time_text
        if (time==null)
        time=item.update_time_text ?: ""
        // The view count gets the suffix appended, so 12 views shows as "12浏览".
        helper.setText(com.baijiayun.live.ui.R.id.tv_title,item.title)
                .setText(com.baijiayun.live.ui.R.id.tv_time,time)
                .setText(R.id.tv_views,item.views.toString()+"浏览")
    }
}
