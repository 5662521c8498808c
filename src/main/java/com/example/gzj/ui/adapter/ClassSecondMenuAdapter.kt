/*
 * Shows second-level class categories, each with a horizontal strip of its courses drawn by
 * TeacherClassAdapter. A course tap passes the matching ClassDetailBean to the
 * OnClassClickListener. A tap on rl_menu reaches the owner as an item child click.
 */
package com.example.gzj.ui.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CateCourseBean
import com.example.gzj.model.entity.ClassDetailBean

class ClassSecondMenuAdapter(layoutResId:Int, data: List<CateCourseBean>?) : BaseQuickAdapter<CateCourseBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: CateCourseBean) {
        helper.setText(R.id.tv_name, item.title)
        val recycler: RecyclerView = helper.getView(com.example.lekai.vt.learning.R.id.recycler_view)
        // An empty goods list hides the strip, so a reused row does not show another category's
        // courses.
        if (item.goods.data.size > 0){
            recycler.visibility = View.VISIBLE
            val manager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            recycler.layoutManager = manager
            val adapter = TeacherClassAdapter(com.example.gzj.R.layout.item_type3_class, item.goods.data)
            adapter.setKind()
            recycler.adapter = adapter
            // A listener must be set through setOnClassClickListener before a course is tapped,
            // because it is read with !!.
            adapter.setOnItemClickListener { adapter, view, position ->
                listener!!.onClassClick(item.goods.data[position])

            }

        }else{
            recycler.visibility = View.GONE
        }

        helper.addOnClickListener(com.example.gzj.R.id.rl_menu)

    }

    fun setOnClassClickListener(listener: OnClassClickListener){
        this.listener = listener
    }

    private var listener: OnClassClickListener? = null
    interface OnClassClickListener{
        fun onClassClick(detailBean: ClassDetailBean)
    }

}
