/*
 * Binds a shareable course card with its name, type label, price and a rounded thumbnail loaded
 * through GlideUtil.
 */
package com.example.gzj.ui.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

class ShareCourseAdapter(layoutResId: Int, data: List<ClassDetailBean>?) : BaseQuickAdapter<ClassDetailBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ClassDetailBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_title, item.goods_name)
                .setText(R.id.tv_type, item.goods_type_text)
                .setText(R.id.tv_price, item.price_text)
        // The type label is overridden in order: goods_type 3 shows "直播", then course_mode 2
        // replaces it with the formatted live_course_type2 string using course_people, so
        // course_mode wins when both apply.
        if (item.goods_type==3){
            helper.setText(R.id.tv_type,"直播")
        }
        if (item.course_mode==2){
            helper.setText(R.id.tv_type, mContext.getString(com.example.gzj.R.string.live_course_type2, item.course_people))
        }
        val ivImg = helper.getView<AppCompatImageView>(R.id.iv_img)
        GlideUtil.loadRound(mContext, item.thumb, ivImg, 2)
    }

}
