/*
 * Binds each directory entry to a list row by writing only its title into tv_title; it keeps no
 * state and handles no clicks.
 */
package com.example.gzj.ui.adapter

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CourseDirectoryBean

class BookDirectoryAdapter(layoutResId:Int, data: List<CourseDirectoryBean>?) : BaseQuickAdapter<CourseDirectoryBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: CourseDirectoryBean) {
        helper.setText(R.id.tv_title, item.title)
    }
}
