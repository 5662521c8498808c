/*
 * Binds each HomeModelBean into an image tile: convert loads the thumbnail into iv_img through
 * GlideUtil and sets the title text. No state is kept, so each bind uses only the current item's
 * thumb and title.
 */
package com.example.gzj.ui.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.HomeModelBean
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

class HomeModelImageAdapter (layoutResId:Int, data: List<HomeModelBean>?):
    BaseQuickAdapter<HomeModelBean, BaseViewHolder>(layoutResId,data){
    override fun convert(helper: BaseViewHolder, item: HomeModelBean) {
        val img = helper.getView<AppCompatImageView>(R.id.iv_img)
        GlideUtil.load(mContext,item.thumb,img)
        helper.setText(com.baijiayun.live.ui.R.id.tv_title
            ,item.title
            )
    }
}
