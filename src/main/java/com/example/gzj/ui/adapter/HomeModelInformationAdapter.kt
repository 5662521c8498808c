/*
 * Binds HomeModelBean items into article rows. The thumbnail loads through GlideUtil, and the
 * title, update-time text and view count are set in one chained call. The view count is shown as
 * its string form followed by a fixed suffix; for example, 120 gives "120浏览".
 */
package com.example.gzj.ui.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.HomeModelBean
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

class HomeModelInformationAdapter(layoutResId:Int, data: List<HomeModelBean>?)
    :BaseQuickAdapter<HomeModelBean, BaseViewHolder>(layoutResId,data){

    override fun convert(helper: BaseViewHolder, item: HomeModelBean) {
        val imageView = helper.getView<AppCompatImageView>(R.id.iv_img)
        GlideUtil.load(mContext,item.thumb,imageView)
        helper.setText(com.baijiayun.live.ui.R.id.tv_title,item.title)
            .setText(com.baijiayun.live.ui.R.id.tv_time,item.update_time_text)
            .setText(R.id.tv_views,item.views.toString()+"浏览")
    }
}
