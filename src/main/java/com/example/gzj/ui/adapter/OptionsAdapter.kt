/*
 * Binds the answer options of one question and chooses the layout by typeId: 1 and 4 use round
 * markers, 2 and 3 use square ones, and 5 shows an editable blank. Each option is first drawn as
 * selected or plain from isIs_checked. When the answer reveal applies, it is then redrawn as right
 * or wrong through setOptionsColor. activityType, showAnswer and hideErrorOptions control the
 * reveal and can be changed through setters; only typeId is fixed at construction. Fill-in answers
 * are written straight back into the bean as the user types, and any option images are listed in a
 * nested OptionImageAdapter.
 */
package com.example.gzj.ui.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.QuestionOptionBean

class OptionsAdapter(
    layoutResId: Int,
    data: List<QuestionOptionBean>?,
    typeId: Int,
    activityType: Int
) :  BaseQuickAdapter<QuestionOptionBean, BaseViewHolder>(layoutResId, data)
{

    /**
     * Receives taps on option images and is null until setOnImageClickListener is called.
     */
    private var listener: OnImageClickListener? = null
    private val typeId: Int
    private var activityType = 0
    /**
     * showAnswer 1 turns the reveal on for activityType 1, 4 and 6. hideErrorOptions 1 draws a
     * checked wrong option as plain instead of marking it wrong.
     */
    private var showAnswer = 0
    private var hideErrorOptions = 0
    init {
        this.typeId = typeId
        this.activityType = activityType
    }

    override fun convert(helper: BaseViewHolder, item:QuestionOptionBean)
    {
        helper.setText(R.id.tv_options,item.key+ "、" + item.option)
        val tvOptions = helper.getView<TextView>(R.id.tv_options)
        val llChoice = helper.getView<LinearLayout>(R.id.ll_choice)
        val llFillUp = helper.getView<RelativeLayout>(R.id.ll_fill_up)
        val ivOption = helper.getView<AppCompatImageView>(R.id.iv_option)
        val ivStatus = helper.getView<AppCompatImageView>(R.id.iv_status)
        // A typeId outside 1 to 5 gets no styling here; only the text and images are filled.
        when (typeId)
        {
            1, 4   ->
            {
                //0代表选择，1代表正确，2代表错误
                llChoice.setBackgroundResource(R.drawable.question_options_bg)
                if (item.isIs_checked)
                    setOptionsColor(typeId,0,llChoice,ivOption,tvOptions,item.option)
                else
                {
                    ivOption.setImageResource(R.drawable.options_circle)
                    tvOptions.setTextColor(mContext.getColor(R.color.color_black))
                }
                // && binds tighter than ||, so activityType 5 reveals answers whatever showAnswer
                // is, while 1, 4 and 6 need showAnswer equal to 1.
                if ((activityType == 1 || activityType == 6 || activityType == 4) && showAnswer ==1 || activityType == 5)
                {
                    //正确的答案必须要显示出来
                    if (item.isIs_correct)
                        setOptionsColor(typeId,1,llChoice,ivOption,tvOptions,item.option)
                    // A checked wrong option is marked wrong, or reset to the plain look when
                    // hideErrorOptions is 1. A checked right option keeps the right style set just
                    // above, and an unchecked wrong option keeps its look from before the reveal.
                    if (item.isIs_checked) {
                        if (!item.isIs_correct) {
                            if (hideErrorOptions == 1) {
                                llChoice.setBackgroundResource(R.drawable.question_options_bg)
                                ivOption.setImageResource(R.drawable.options_circle)
                                tvOptions.setTextColor(mContext.getColor(R.color.color_black))
                            } else {
                                setOptionsColor(typeId, 2, llChoice, ivOption, tvOptions, item.option)
                            }
                        }
                    }
                }
            }
            // Same flow as types 1 and 4, but with the square marker, and setOptionsColor picks
            // the multiple-select icon.
            2, 3              ->
            {
                llChoice.setBackgroundResource(R.drawable.question_options_bg)
                if (item.isIs_checked)
                    setOptionsColor(typeId,0,llChoice,ivOption,tvOptions,item.option)
                else
                {
                    ivOption.setImageResource(R.drawable.options_square)
                    tvOptions.setTextColor(mContext.getColor(R.color.color_black))
                }
                if ((activityType == 1 || activityType == 6 || activityType == 4) && showAnswer == 1 || activityType == 5)
                {
                    //正确的答案必须要显示出来
                    if (item.isIs_correct)
                        setOptionsColor(typeId,1,llChoice,ivOption,tvOptions,item.option)
                    if (item.isIs_checked) {
                        if (!item.isIs_correct) {
                            if (hideErrorOptions == 1) {
                                llChoice.setBackgroundResource(R.drawable.question_options_bg)
                                ivOption.setImageResource(R.drawable.options_square)
                                tvOptions.setTextColor(mContext.getColor(R.color.color_black))
                            } else {
                                setOptionsColor(typeId, 2, llChoice, ivOption, tvOptions, item.option)
                            }
                        }
                    }
                }
            }
            5             ->
            {
                //填空题(特殊)
                val etText = helper.getView<EditText>(com.example.lekai.vt.learning.R.id.et_text)
                // Blanks are numbered from 1 by their position in the list.
                helper.setText(R.id.tv_num,(helper.layoutPosition+1).toString())
                llChoice.visibility = View.GONE
                llFillUp.visibility = View.VISIBLE
                ivStatus.visibility = View.GONE
                // The field is re-enabled on every bind because a recycled row may still be locked
                // from an earlier reveal.
                etText.isEnabled = true
                llFillUp.setBackgroundResource(R.drawable.question_options_bg)
                // A reused field still has the watcher of the blank it showed before: it is taken
                // off before the text is set, so it cannot write into that blank's answer.
                (etText.getTag(etText.id) as? TextWatcher)?.let { etText.removeTextChangedListener(it) }
                // The old watcher is gone and the new one is not yet added, so setting the text
                // here writes nothing back into any bean.
                etText.setText(item.my_answer)
                val watcher = object :TextWatcher{
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Every edit is stored in this row's bean. Clearing the field marks the blank
                    // unanswered with an empty answer, and any other text marks it answered with
                    // that text.
                    override fun afterTextChanged(s: Editable?) {
                        if (TextUtils.isEmpty(s))
                        {
                            item.isIs_checked = false
                            item.my_answer = ""
                        }
                        else
                        {
                            item.isIs_checked = true
                            item.my_answer = s.toString()
                        }
                    }
                }
                etText.addTextChangedListener(watcher)
                // The watcher is kept in the view's tag under the field's own id, so the next bind
                // of this view can find and remove it.
                etText.setTag(etText.id, watcher)
                // The reveal locks the field and shows the correct text, with the watcher taken off
                // so that text is not stored as the user's answer. A checked wrong answer then puts
                // the user's own text back.
                if ((activityType == 1 || activityType == 6 || activityType == 4) && showAnswer == 1 || activityType == 5)
                {
                    etText.removeTextChangedListener(watcher)
                    etText.isEnabled = false
                    ivStatus.visibility = View.VISIBLE
                    etText.setText(item.option)
                    // A correct blank keeps the correct text with the right background. An
                    // unchecked wrong blank also shows the correct text, on the plain background
                    // set above.
                    if (item.isIs_correct) {
                        llFillUp.setBackgroundResource(R.drawable.options_right_bg)
                        ivStatus.setImageResource(R.mipmap.icon_option_right)
                    } else if (item.isIs_checked) {
                        if (hideErrorOptions == 1) {
                            llFillUp.setBackgroundResource(R.drawable.question_options_bg)
                            ivStatus.visibility = View.GONE
                        } else {
                            etText.setText(item.my_answer)
                            llFillUp.setBackgroundResource(R.drawable.options_fault_bg)
                            ivStatus.setImageResource(R.mipmap.icon_option_fault)
                        }
                    }
                }
                //activityType为6时不允许修改答案
                if (activityType == 6)
                {
                    etText.isEnabled = false
                }
            }
        }
        /**
         * 图片集合
         */
        val recyclerImg = helper.getView<RecyclerView>(R.id.recycler_img)
        // A fresh layout manager is set on every bind. The image list is shown only when imgs is
        // non-null and non-empty.
        val manager = LinearLayoutManager(mContext)
        recyclerImg.layoutManager = manager
        if (item.imgs != null && item.imgs.size>0)
        {
            recyclerImg.visibility = View.VISIBLE
            val adapter = OptionImageAdapter(R.layout.item_option_image, item.imgs)
            recyclerImg.adapter = adapter
            // A tap on any image reports the position of the option row, not of the image within
            // it.
            adapter.setOnItemClickListener { adapter, view, position ->
                listener!!.onImageClick(helper.layoutPosition)
            }
        }
        else
        {
            recyclerImg.visibility = View.GONE
        }
    }
    private fun setOptionsColor(
        questionType:Int,
        status:Int,
        llChoice:LinearLayout,
        ivOption: AppCompatImageView,
        tvOption: TextView,
        option : String
    )
    {
        // status 0 draws the selected look, 1 the right look and 2 the wrong look; any other value
        // leaves the views as they are.
        when(status)
        {
            0 ->{
                // questionType 1 and 4 get the single-select icon, and every other type gets the
                // multiple-select one.
                if (questionType == 1 || questionType == 4)
                    ivOption.setImageResource(R.mipmap.icon_single_select)
                else
                    ivOption.setImageResource(R.mipmap.icon_more_select)
                tvOption.setTextColor(mContext.getColor(R.color.color_blue))
                llChoice.setBackgroundResource(R.drawable.options_select_bg)
            }
            1 ->
            {
                llChoice.setBackgroundResource(R.drawable.options_right_bg)
                ivOption.setImageResource(R.mipmap.icon_option_right)
                tvOption.setTextColor(mContext.getColor(R.color.color_option_right))
            }
            2 ->
            {
                llChoice.setBackgroundResource(R.drawable.options_fault_bg)
                ivOption.setImageResource(R.mipmap.icon_option_fault)
                tvOption.setTextColor(mContext.getColor(R.color.color_option_fault))
            }
        }
    }

    /**
     * These setters only store the value and do not refresh the list, so rows already on screen
     * keep their look until they are bound again.
     */
    fun setActivityType(activityType:Int)
    {
        this.activityType = activityType
    }

    fun setShowAnswer(showAnswer:Int)
    {
        this.showAnswer = showAnswer
    }

    fun setHideErrorOptions(hideErrorOptions:Int)
    {
        this.hideErrorOptions = hideErrorOptions
    }

    fun setOnImageClickListener(listener: OnImageClickListener)
    {
        this.listener = listener
    }

    interface OnImageClickListener
    {
        fun onImageClick(position: Int)
    }
}
