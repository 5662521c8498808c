/*
 * Binds each top-level category row: its title, plus its children's titles laid out as tappable
 * tags in a flow layout, or the flow layout hidden when there are no children. Tapping a tag
 * forwards that child's id to the OnMenuClickListener given to setOnMenuClickListener, while taps
 * on the rl_kind view go through the base adapter's item-child click mechanism.
 */
package com.example.gzj.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.CateCourseBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class RightCateAdapter(layoutResId: Int, data: List<CateCourseBean>?) : BaseQuickAdapter<CateCourseBean, BaseViewHolder>(layoutResId,data) {

    /**
     * Set by setOnMenuClickListener; a tag tap dereferences it with !!, so it has to be set before
     * any tag can be tapped.
     */
    private var listener: OnMenuClickListener? = null

    override fun convert(helper: BaseViewHolder, item: CateCourseBean) {

        helper.setText(R.id.tv_kine, item.title)
        val flowLayout = helper.getView<TagFlowLayout>(com.example.lekai.vt.learning.R.id.flow_layout)
        if (item.children != null) {
            flowLayout.visibility = View.VISIBLE
            // Titles are copied in child order, so a tag's position is also the index into
            // item.children that the click handler reads.
            val titles: MutableList<String> = ArrayList()
            for (i in item.children!!.indices) {
                val title = item.children!![i].title
                titles.add(title)
            }

            flowLayout.adapter = object : TagAdapter<String>(titles) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    val tagView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_third_kind, flowLayout, false)
                    val tv_tag_name = tagView.findViewById<TextView>(com.example.lekai.vt.learning.R.id.tv_tag_name)
                    tv_tag_name.text = titles[position]
                    return tagView
                }
            }
            flowLayout.setOnTagClickListener { view, position, parent ->
                listener!!.onMenuClick(item.children!![position].id!!)
                false
            }
        } else {
            flowLayout.visibility = View.GONE
        }

        helper.addOnClickListener(R.id.rl_kind)

    }

    fun setOnMenuClickListener(listener: OnMenuClickListener) {
        this.listener = listener
    }

    interface OnMenuClickListener {

        fun onMenuClick(cateId: Int)
    }

}
