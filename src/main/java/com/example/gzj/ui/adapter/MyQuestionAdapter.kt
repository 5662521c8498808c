/*
 * Binds one chapter or exam row per QuestionChapterBean. convert sizes a rounded progress bar once
 * the row is measured, tints views from the theme colours in Utils, and shows either a price block
 * or an action button depending on is_must_buy. Rows with mode 1 show a collapsible nested list of
 * child chapters through a SecondChapterAdapter, while other modes show score and duration
 * instead. Taps on child rows go to the OnChapterClickListener set through
 * setOnChapterClickListener. Taps on the price, action and source views go through the base
 * adapter's child click callback.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.QuestionChapterBean
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R
import java.math.BigDecimal

class MyQuestionAdapter(layoutResId: Int, data: List<QuestionChapterBean>?)
    : BaseQuickAdapter<QuestionChapterBean, BaseViewHolder>(layoutResId, data)
{
    /**
     * Receiver for child chapter taps; it stays null until setOnChapterClickListener is called.
     */
    private var listener: OnChapterClickListener? = null

    override fun convert(helper: BaseViewHolder, item:QuestionChapterBean)
    {
        val ivState  = helper.getView<AppCompatImageView>(R.id.iv_state)
        val viewLine = helper.getView<TextView>(com.example.gzj.R.id.view_line)
        val viewLineCopy = helper.getView<TextView>(com.example.gzj.R.id.view_line_copy)
        val viewTag = helper.getView<TextView>(com.example.gzj.R.id.view_tag)
        val llPrice = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_price)
        val tvTest = helper.getView<TextView>(com.example.gzj.R.id.tv_test)
        val llLine = helper.getView<LinearLayout>(com.example.gzj.R.id.ll_line)
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        val tvProgressBg = helper.getView<TextView>(R.id.tv_progress_bg)
        //第二个textView通过动态设置宽度实现进度条显示
        val tvProgressColor = helper.getView<TextView>(R.id.tv_progress_color)
        // measuredWidth is only known after layout, so the width is computed in a pre-draw
        // callback. Each bind adds one listener, and that listener removes itself on its first
        // call.
        tvProgressBg.viewTreeObserver
            .addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener
                {
                    override fun onPreDraw(): Boolean
                    {
                        //移除监听,避免重复绘制
                        tvProgressBg.viewTreeObserver.removeOnPreDrawListener(this)
                        //给第二个textView设置一个宽度，实现动态圆角进度条
                        //获取画板的宽度
                        val width  = tvProgressBg.measuredWidth.toDouble()
                        //设置最小宽度
                        val minWidth = Utils.dip2px(tvProgressBg.context, 15.0f) * 1.0
                        //进度值
                        val progress = item.done_question_number * 1.0 / item.question_number
                        // Worked example: a 600 px track with 3 of 10 questions done gives 180 px.
                        // With 0 done the width is 0, so the 15 dp minimum applies and a rounded
                        // stub stays visible.
                        var newWidth = width * progress
                        if (newWidth < minWidth)
                        {
                            newWidth = minWidth
                        }
                        // Throws a NullPointerException if there are no layout
                        // params. The cast requires tv_progress_color's parent to be a
                        // RelativeLayout.
                        val params = tvProgressColor.layoutParams as RelativeLayout.LayoutParams
                        // Assigning the params back requests a new layout, and returning true lets
                        // the current frame draw.
                        params.width = newWidth.toInt()
                        tvProgressColor.layoutParams = params
                        return true
                    }
                })
        val tvSymbol = helper.getView<TextView>(R.id.tv_symbol)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvSubjectTitle = helper.getView<TextView>(R.id.tv_subject_title)
        tvSymbol.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tvPrice.setTextColor(Color.parseColor(Utils.getSecondColor(mContext)))
        tvTest.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        tvSubjectTitle.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        // Replacing "#" with "#1a" turns a #RRGGBB colour into #AARRGGBB with alpha 0x1a, about
        // 10% opacity. The price background is therefore a faint tint of the second colour.
        Utils.setViewColor(llPrice,Utils.getSecondColor(mContext).replace("#","#1a"))
        Utils.setViewColor(tvProgressColor,Utils.getThemeColor(mContext))
        // Only is_must_buy equal to 1 shows the price; any other value, including 0, shows the
        // action button instead.
        if (item.is_must_buy != 1)
        {
            llPrice.visibility = View.GONE
            tvTest.visibility = View.VISIBLE
        }
        else
        {
            llPrice.visibility = View.VISIBLE
            tvTest.visibility = View.GONE
        }
        // Modes 1 and 2 have their own label; every other value, including unknown ones, gets the
        // previous-exam label.
        val fromType = when(item.mode)
        {
            1 -> mContext.getString(com.example.gzj.R.string.chapter_practice)
            2 -> mContext.getString(com.example.gzj.R.string.simulation_test)
            else -> mContext.getString(com.example.gzj.R.string.previous_exam)
        }
        helper.setText(R.id.tv_subject_title,item.subject_title)
            .setText(R.id.tv_from_type,"(${fromType})")
            .setText(com.baijiayun.live.ui.R.id.tv_name,item.title)
            .setText(com.baijiayun.live.ui.R.id.tv_count,"${item.done_question_number}/${item.question_number}题")
            .setText(R.id.tv_price,item.price)
        val tvTime = helper.getView<TextView>(com.baijiayun.live.ui.R.id.tv_time)
        val tvTotalScore = helper.getView<TextView>(R.id.tv_total_score)
        // Every mode except 1 is treated as an exam: score and duration are shown, and the chapter
        // list, line and tag are hidden.
        if (item.mode != 1)
        {
            val totalScore = item.total_score.toString()
            val bigDecimal = BigDecimal(totalScore)
            // stripTrailingZeros drops a zero fraction, so a score string "100.0" is shown as
            // "100" and "95.50" as "95.5". toPlainString keeps "100" from coming out as "1E+2".
            val resultStr = bigDecimal.stripTrailingZeros().toPlainString()
            // The duration is answer_time divided by 60, so 5400 is shown as 90 minutes.
            helper.setText(R.id.tv_total_score,"总分:${resultStr}分")
                .setText(com.baijiayun.live.ui.R.id.tv_time,"时长:${item.answer_time / 60}分钟")
                .setText(com.example.gzj.R.id.tv_test,"去考试")
            tvTest.setTextColor(Color.parseColor("#FBB13C"))
            Utils.setViewColor(tvTest,"#1aFBB13C")
            tvTime.visibility = View.VISIBLE
            tvTotalScore.visibility = View.VISIBLE
            llLine.visibility = View.GONE
            recyclerView.visibility = View.GONE
            viewTag.visibility = View.GONE
        }
        else
        {
            tvTest.text = "去练习"
            tvTest.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            Utils.setViewColor(tvTest,Utils.getThemeColor(mContext).replace("#","#1a"))
            tvTime.visibility = View.GONE
            tvTotalScore.visibility = View.GONE
            llLine.visibility = View.VISIBLE
            // Without children the row shows the gray icon and no nested list, whatever state
            // holds.
            if (item.children != null)
            {
                recyclerView.visibility = View.VISIBLE
                val manager = LinearLayoutManager(mContext)
                recyclerView.layoutManager = manager
                // The children are copied into a new ArrayList so the nested adapter holds its own
                // list, though the beans inside are shared with item.children. A new layout
                // manager and adapter are built on every bind.
                val lists: MutableList<QuestionChapterBean> = ArrayList()
                lists.addAll(item.children)
                val adapter = SecondChapterAdapter(
                    com.example.gzj.R.layout.item_second_chapter,
                    lists,
                    item.is_must_buy
                )
                recyclerView.adapter = adapter
                // state 0 means collapsed: the nested list is hidden and the add icon is shown.
                // Any other value shows the expanded list with the close icon, the lines and the
                // tag.
                if (item.state == 0)
                {
                    recyclerView.visibility = View.GONE
                    ivState.setImageResource(com.example.gzj.R.mipmap.icon_add)
                    viewLine.visibility = View.INVISIBLE
                    viewLineCopy.visibility = View.GONE
                    viewTag.visibility = View.GONE
                }
                else
                {
                    recyclerView.visibility = View.VISIBLE
                    ivState.setImageResource(com.example.gzj.R.mipmap.icon_close)
                    viewLine.visibility = View.VISIBLE
                    viewLineCopy.visibility = View.VISIBLE
                    viewTag.visibility = View.VISIBLE
                }
                // The nested position indexes item.children directly, which matches the copied
                // list because it holds the same elements in the same order. For a row that must
                // be bought, every child tap reports the parent's layoutPosition to onGoBuyClick
                // instead.
                adapter.setOnItemClickListener { adapter, view, position ->
                    if (item.is_must_buy != 1)
                    {
                        //判断子item是否有数据，没有不能点击
                        if (item.children[position].question_number !=0 )
                        {
                            // The callback gets the child's own id, title and subject_id, not the
                            // parent's.
                            listener!!.onChapterClick(
                                item.children[position].id,
                                item.children[position].title,
                                item.children[position].subject_id
                            )
                        }
                        else
                        {
                            ToastUtil.showShortToast(mContext,"小编暂未添加习题哦");
                        }
                    }
                    else
                        listener!!.onGoBuyClick(helper.layoutPosition)
                }
            }
            else
            {
                ivState.setImageResource(com.example.gzj.R.mipmap.icon_close_gray)
                recyclerView.visibility = View.GONE
                viewTag.visibility = View.GONE
            }
        }
        // Taps on these ids reach the base adapter's item-child click callback, which the host
        // sets, rather than the row click.
        helper.addOnClickListener(com.example.gzj.R.id.ll_price)
            .addOnClickListener(com.example.gzj.R.id.tv_test)
            .addOnClickListener(com.example.gzj.R.id.ll_from)
    }

    fun setOnChapterClickListener(listener: OnChapterClickListener)
    {
        this.listener = listener
    }

    interface OnChapterClickListener{
        fun onChapterClick(id: Int, chapterName: String,subjectId: Int)
        fun onGoBuyClick(parentPosition: Int)
    }
}
