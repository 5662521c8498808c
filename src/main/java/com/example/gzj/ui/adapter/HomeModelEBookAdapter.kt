/*
 * Binds HomeModelBean items as book cards: every card gets its thumbnail through GlideUtil and its
 * title. showType is fixed at construction, and only type 2 fills the author and tints the read
 * label with the theme colour from Utils. The layout passed in must therefore contain those two
 * views whenever showType is 2.
 */
package com.example.gzj.ui.adapter

import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.HomeModelBean
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

class HomeModelEBookAdapter(layoutResId: Int, data: List<HomeModelBean>?, // 1-模块电子书，2-模块图书
                            private val showType: Int) : BaseQuickAdapter<HomeModelBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: HomeModelBean) {

        val imageView = helper.getView<AppCompatImageView>(R.id.iv_img)
        GlideUtil.load(mContext,item.thumb,imageView)
        helper.setText(com.baijiayun.live.ui.R.id.tv_title, item.title)

        if(showType ==2){
            helper.setText(R.id.tv_author,item.author)
            val tv_read = helper.getView<TextView>(com.example.gzj.R.id.tv_read)
            val themeColor = Utils.getThemeColor(mContext)
            Utils.setViewColor(tv_read,themeColor)
        }
    }
}
