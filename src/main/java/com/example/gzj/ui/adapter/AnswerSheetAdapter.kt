package com.example.gzj.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.QuestionBean
import com.example.gzj.util.Utils

/**
 * One group of the answer sheet: a numbered cell per question. The current question is ringed.
 * In exams (2, 3) a cell only shows whether the question is answered; in the other modes an
 * answered cell shows right or wrong.
 */
class AnswerSheetAdapter(
    layoutResId: Int,
    data: List<QuestionBean>,
    private val activityType: Int,
    private val nowPosition: Int,
    private val typeId: Int
) : BaseQuickAdapter<QuestionBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: QuestionBean) {
        // The same modes as TabControlAdapter's click mapping number the questions across all
        // groups by realPosition; the others count within this group.
        val index = if (activityType == 2 || activityType == 3 || activityType == 5 || activityType == 4 ||
            (activityType == 1 && typeId == 0)) {
            item.realPosition
        } else {
            helper.layoutPosition
        }
        val theme = Color.parseColor(Utils.getThemeColor(mContext))
        val fill: Int
        val textColor: Int
        if (item.is_done != 1) {
            fill = Color.WHITE
            textColor = mContext.getColor(R.color.color_666)
        } else if (activityType == 2 || activityType == 3) {
            fill = theme
            textColor = Color.WHITE
        } else if (item.isRight == 1) {
            fill = mContext.getColor(R.color.color_option_right)
            textColor = Color.WHITE
        } else {
            fill = mContext.getColor(R.color.color_option_fault)
            textColor = Color.WHITE
        }
        val background = GradientDrawable()
        background.shape = GradientDrawable.OVAL
        background.setColor(fill)
        if (index == nowPosition) {
            background.setStroke(Utils.dip2px(mContext, 2f), theme)
        } else {
            background.setStroke(Utils.dip2px(mContext, 1f), mContext.getColor(R.color.color_cc))
        }
        val tvNum = helper.getView<TextView>(R.id.tv_num)
        tvNum.background = background
        tvNum.setTextColor(textColor)
        tvNum.text = (index + 1).toString()
    }
}
