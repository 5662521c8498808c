/*
 * Binds the top level of a course directory. Each row shows a chapter title and a nested list of
 * its goods_list entries, built with FragmentSecondDirectoryAdapter. The parent stores playGoodSn
 * and hands it to each nested adapter as the row is bound. A click in a nested list reaches
 * OnCourseClickListener as the parent and child positions.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CourseDirectoryBean

class FragmentDirectoryAdapter(layoutResId: Int, data: List<CourseDirectoryBean>?) :
    BaseQuickAdapter<CourseDirectoryBean, BaseViewHolder>(layoutResId, data) {
    private var listener: OnCourseClickListener? = null
    fun setOnCourseClickListener(listener: OnCourseClickListener) {
        this.listener = listener
    }

    private var playGoodSn = ""
    override fun convert(helper: BaseViewHolder, item: CourseDirectoryBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_title, item.title)
        // The holder is marked non-recyclable, so each bound row keeps its own nested list and
        // adapter instead of being reused for another item.
        helper.setIsRecyclable(false)
        val tvLine = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_line)
        if (helper.layoutPosition == data.size - 1) {
            tvLine.visibility = View.GONE
        } else {
            tvLine.visibility = View.VISIBLE
        }
        val recyclerView: RecyclerView = helper.getView(com.example.lekai.vt.learning.R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        if (item.goods_list != null && item.goods_list!!.size > 0) {
            recyclerView.visibility = View.VISIBLE
            val directoryAdapter = FragmentSecondDirectoryAdapter(com.example.gzj.R.layout.item_fragment_second_directory, item.goods_list!!)
            directoryAdapter.setPlayGoodSn(playGoodSn)
            recyclerView.adapter = directoryAdapter
            // The parent position is read through helper.layoutPosition when the click happens.
            // position is the index inside goods_list.
            directoryAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position -> listener!!.onCourseClick(helper.layoutPosition, position) })
        } else {
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * Only stores the value. Nested adapters that are already bound keep the old value until their
     * parent row is bound again.
     */
    fun setPlayGoodSn(playGoodSn: String) {
        this.playGoodSn = playGoodSn
    }

    interface OnCourseClickListener {
        fun onCourseClick(parentsPosition: Int, childPosition: Int)
    }

}
