/*
 * Builds one answer-sheet section per QuestionTypeBean, each holding a five-column grid of
 * AnswerSheetAdapter cells for that type's questions. A tapped cell is forwarded to the
 * OnTabControlClickListener set through setOnTabControlClickListener, which must be set before any
 * tap. activityType and typeId decide both which position is reported and whether the section
 * header shows.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.QuestionTypeBean
import com.example.lekai.vt.learning.R

class TabControlAdapter(
        layoutResId: Int,
        data: List<QuestionTypeBean>,
        private val activityType: Int,
        private val nowPosition: Int,
        private val typeId: Int
) : BaseQuickAdapter<QuestionTypeBean, BaseViewHolder>(layoutResId, data) {


    private var listener: OnTabControlClickListener? = null

    override fun convert(helper: BaseViewHolder, item: QuestionTypeBean) {

        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        // A new layout manager and a new AnswerSheetAdapter are created on every bind, so a
        // recycled row never keeps the previous section's questions.
        recyclerView.layoutManager = GridLayoutManager(mContext, 5)
        val sheetAdapter = AnswerSheetAdapter(com.example.gzj.R.layout.item_answer_sheet, item.questionList, activityType, nowPosition,typeId)
        recyclerView.adapter = sheetAdapter
        sheetAdapter.setOnItemClickListener { _, _, position ->
            //这些类型下按题目的真实位置跳转
            if (activityType == 2 || activityType == 3 || activityType == 5 || activityType == 4 || (activityType == 1 && typeId == 0)) {
                // These modes jump by the question's realPosition. Other modes pass the index
                // within this group.
                listener!!.onTabControlClick(item.questionList[position].realPosition)
            } else {
                // For all other modes the reported position is the cell's index within this
                // section, which restarts at 0 in each section.
                listener!!.onTabControlClick(position)
            }
        }

        // The header appears for the same modes that report realPosition; for other modes ll_exam
        // visibility is left as it was.
        if (activityType == 3 || activityType == 2 || activityType == 5|| activityType == 4 || (activityType == 1 && typeId == 0)) {
            helper.getView<LinearLayout>(com.example.gzj.R.id.ll_exam).visibility = View.VISIBLE
            helper.setText(R.id.tv_type, item.title)
                    .setText(R.id.tv_tips, item.summary)
            val tvTips = helper.getView<TextView>(R.id.tv_tips)
            // Mode 4, and mode 1 with typeId 0, keep the title but hide the summary line.
            if (activityType == 4 || (activityType == 1 && typeId == 0)) {
                tvTips.visibility = View.GONE
            }
        }
    }

    fun setOnTabControlClickListener(listener: OnTabControlClickListener) {
        this.listener = listener
    }

    interface OnTabControlClickListener {
        fun onTabControlClick(position: Int)
    }
}
