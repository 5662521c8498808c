/*
 * Shows a course directory as expandable chapters, each with a nested vertical list of lessons
 * drawn by SecondDirectoryAdapter. Each bind reads the chapter's isOpen field to decide whether it
 * is expanded. A tap on rl_first reaches the owner as an item child click. A lesson tap calls
 * OnCourseClickListener with the chapter position and the lesson position. The nested adapter is
 * created anew on every bind.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CourseDirectoryBean

class CourseDirectoryAdapter(layoutResId:Int, data: List<CourseDirectoryBean>?) : BaseQuickAdapter<CourseDirectoryBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: CourseDirectoryBean) {
        helper.setText(R.id.tv_title, item.title)
        val tvLine:TextView = helper.getView(com.example.lekai.vt.learning.R.id.tv_line)
        // The divider is hidden only under the last chapter; with 3 chapters, position 2 hides it.
        if (helper.layoutPosition == data.size - 1){
            tvLine.visibility = View.GONE
        }else{
            tvLine.visibility = View.VISIBLE
        }
        val ivArrow: TextView = helper.getView(com.example.lekai.vt.learning.R.id.tv_arrow)
        val recycler:RecyclerView = helper.getView(com.example.lekai.vt.learning.R.id.recycler_view)
        // Nested scrolling is turned off, so scroll gestures are left to the outer list.
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(mContext)
        if (item.goods_list != null && item.goods_list.size > 0){

            val adapter = SecondDirectoryAdapter(com.example.gzj.R.layout.item_second_directory, item.goods_list)
            recycler.adapter = adapter
            // helper.layoutPosition is read at tap time, which gives the chapter's current
            // position. The listener must already be set, because it is read with !!.
            adapter.setOnItemClickListener { adapter, view, position ->
                listener!!.onCourseClick(helper.layoutPosition, position)

            }

            if (item.isOpen == 1){
                recycler.visibility = View.VISIBLE
                ivArrow.text = mContext.getString(com.example.gzj.R.string.triangle_down)
            }else{
                recycler.visibility = View.GONE
                ivArrow.text = mContext.getString(com.example.gzj.R.string.triangle_right)
            }
        }else{
            // Without lessons the list stays hidden, but the arrow still follows isOpen.
            recycler.visibility = View.GONE
            if (item.isOpen != 1){
                ivArrow.text = mContext.getString(com.example.gzj.R.string.triangle_right)
            }else{
                ivArrow.text = mContext.getString(com.example.gzj.R.string.triangle_down)
            }
        }

        helper.addOnClickListener(com.example.lekai.vt.learning.R.id.rl_first)

    }

    fun setOnCourseClickListener(listener: OnCourseClickListener){
        this.listener = listener
    }

    private var listener: OnCourseClickListener? = null
    interface OnCourseClickListener{
        fun onCourseClick(parentsPosition: Int, childPosition: Int)
    }

}
