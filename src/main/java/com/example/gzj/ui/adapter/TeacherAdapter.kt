/*
 * Fills each teacher row with the teacher's name and info text, and loads the thumb through
 * GlideUtil.loadHead into the head image.
 */
package com.example.gzj.ui.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.util.glide.GlideUtil
import com.example.lekai.vt.learning.R

class TeacherAdapter(layoutResId: Int, data: List<TeacherBean>) :
        BaseQuickAdapter<TeacherBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: TeacherBean) {
        // The tv_name id comes from the live UI library's R class, while tv_des and iv_head come
        // from the app's own R class.
        helper.setText(com.baijiayun.live.ui.R.id.tv_name, item.teacher_name)
                .setText(R.id.tv_des, item.info)
         val ivHead = helper.getView<AppCompatImageView>(R.id.iv_head)
         GlideUtil.loadHead(mContext, item.thumb, ivHead)
    }

}
