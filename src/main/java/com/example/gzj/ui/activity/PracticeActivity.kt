/*
 * Runs a paged question screen for chapter practice, exams, wrong-question review and post-exam
 * review, chosen by the integer open_type. initView flattens the grouped questions from the
 * intent's QuestionListBean into one list for the ViewPager adapter and wires the page, keyboard
 * and button listeners. Question pages report answers and navigation through EventBus events,
 * which become presenter calls; the presenter callbacks dismiss the loading dialog and then update
 * the list or leave. In exams, a ten-second tips countdown pauses the exam countdown, and the exam
 * countdown's elapsed time becomes useTime for saving or submitting.
 */
package com.example.gzj.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.DoneBean
import com.example.gzj.model.entity.ExamResultBean
import com.example.gzj.model.entity.ExamTipsBean
import com.example.gzj.model.entity.FrontBackBean
import com.example.gzj.model.entity.NextQuestionBean
import com.example.gzj.model.entity.PaySuccessBean
import com.example.gzj.model.entity.QuestionBean
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.entity.ShowAnswerBean
import com.example.gzj.model.entity.TabControlClick
import com.example.gzj.model.entity.TabControlEvent
import com.example.gzj.presenter.NextContinuePresenter
import com.example.gzj.presenter.PracticeQuestionPresenter
import com.example.gzj.presenter.RemoveErrorPresenter
import com.example.gzj.presenter.SubmitAnswerPresenter
import com.example.gzj.presenter.SubmitExamPresenter
import com.example.gzj.ui.adapter.QuestionViewPagerAdapter
import com.example.gzj.ui.contract.NextContinueContract
import com.example.gzj.ui.contract.PracticeQuestionContract
import com.example.gzj.ui.contract.RemoveErrorContract
import com.example.gzj.ui.contract.SubmitAnswerContract
import com.example.gzj.ui.contract.SubmitExamContract
import com.example.gzj.ui.fragment.AnswerSheetFragment
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.SoftKeyBoardListener
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.timer.CountDownTimerSupport
import com.example.gzj.widget.timer.OnCountDownTimerListener

import java.text.SimpleDateFormat
import java.util.TimeZone

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PracticeActivity : BaseActivity(), SubmitAnswerContract.View, SubmitExamContract.View, RemoveErrorContract.View, NextContinueContract.View, PracticeQuestionContract.View {
    private var questionBean: QuestionListBean? = null
    /**
     * Besides the values noted here, 5 is set in onActivityResult after the exam result screen
     * returns, and it switches the screen to read-only review.
     */
    private var activityType = 1 //1刷题 2、3考试 4错题
    private var submitPresenter: SubmitAnswerPresenter? = null
    private var examPresenter: SubmitExamPresenter? = null
    private var removePresenter: RemoveErrorPresenter? = null
    private var nextPresenter: NextContinuePresenter? = null
    private var questionPresenter:PracticeQuestionPresenter? = null
    /**
     * Flat list of every question the pager shows; it is a val changed only in place (clear,
     * addAll, removeAt), with notifyDataSetChanged after each change so the pages stay in step.
     */
    private val list = mutableListOf<QuestionBean>()
    /**
     * Handler made on the main thread when the activity is created; it runs the delayed page
     * changes (100 ms and 700 ms) used below.
     */
    private val handler = Handler()
    private var adapter: QuestionViewPagerAdapter? = null
    private var title = ""
    /**
     * Together with isLastPage and a zero pixel offset, this detects a drag on the final page that
     * cannot move any further.
     */
    private var isDragPage = false
    private var isLastPage = false
    private var groupId = 0
    /**
     * Seconds of exam time used, sent when saving or submitting; it stays 1 for untimed exams
     * because onTick never runs.
     */
    private var useTime = 1
    private var subjectId = 0
    /**
     * Page count from the intent's "page" extra; goNextPage compares the current page with it to
     * choose which dialog to show.
     */
    private var lastPage = 0
    private var page = 1
    private var cate = 0
    private var typeId = 1
    private var limit = 5  //当前页大小
    /**
     * False while the next-page dialog is open, so repeated overscroll events in onPageScrolled
     * cannot open a second dialog.
     */
    private var canJumpPage = true
    private var isExamEnd = 0  //交卷后不再恢复计时
    private var chapterId = 0
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Entry i holds the running total of question counts through group i, which is also the flat
     * index of group i+1's first question.
     */
    private val tipsList = mutableListOf<ExamTipsBean>()
    /**
     * 1 when an unfinished exam is being resumed; this triggers the delayed jump to the first
     * unanswered question.
     */
    private var isContinue = 0
    /**
     * Flat index of the first question with is_done 0, found in initView; isFind stops the search
     * after the first match.
     */
    private var unDonePosition = 0
    private var removePosition = 0//移除错题的位置
    private var isFind = 0 //找到第一道未做题后置1
    private var examTimer: CountDownTimerSupport? = null
    private var firstSubmit = 0 //第一次自动交卷，防止弹两次框
    /**
     * Also 101 for recite mode and 5 for post-exam review; it is sent as the second field of every
     * ShowAnswerBean.
     */
    private var nowMode = 100 //默认答题模式

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be registered before the pages post events; onDestroy unregisters it, so the
        // subscribers below work only while the activity is alive.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // This calls onFinish directly, which runs hideExamTips and starts examTimer. The pause
        // below must come after it, or the exam timer keeps running.
        mCountDownTimer?.onFinish()
        examTimer?.pause()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_practice
    }

    override fun initView() {
        // The "!!" makes chapter_name a required extra; opening this screen without it throws.
        title = intent.getStringExtra("chapter_name")!!
        activityType = intent.getIntExtra("open_type", 1)
        chapterId = intent.getIntExtra("chapter_id", 0)
        questionBean = intent.getParcelableExtra("question")
        val errorType = intent.getIntExtra("error_type",0)
        subjectId = intent.getIntExtra("subject_id",1)
        if (activityType == 2 || activityType == 3) {
            groupId = questionBean!!.exam_id
            findViewById<RelativeLayout>(R.id.rl_practice_top).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_exam).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_exam_type).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
            Utils.setViewColor(findViewById<TextView>(R.id.tv_practice_timer), Utils.getThemeColor(context))
            Utils.setViewColor(findViewById<TextView>(R.id.tv_confirm_exam), Utils.getThemeColor(context))
            findViewById<TextView>(R.id.tv_continue).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
            val myGrad = findViewById<TextView>(R.id.tv_continue).background as GradientDrawable
            myGrad.setStroke(2, Color.parseColor(Utils.getThemeColor(context)))
            isContinue = intent.getIntExtra("is_continue",0)
            // Builds the flat list and the section boundaries together, e.g. groups of 5, 3 and 4
            // questions give 12 list entries and tipsList positions 5, 8 and 12.
            for (i in 0 until questionBean!!.data.size) {
                list.addAll(questionBean!!.data[i].questionList)
                if (i == 0) {
                    tipsList.add(i, ExamTipsBean(questionBean!!.data[i].questionList.size))
                } else {
                    tipsList.add(i, ExamTipsBean(questionBean!!.data[i].questionList.size + tipsList[i - 1].position))
                }
            }
            // realPosition records each question's flat index, and the first question with is_done
            // 0 becomes unDonePosition.
            for (j in list.indices) {
                list[j].realPosition = j
                if (list[j].is_done == 0 && isFind == 0) {
                    unDonePosition = j
                    isFind = 1
                }
            }
            // A positive answer_time means the exam is timed; the countdown covers remaining_time
            // seconds with one-second ticks, but it starts only when hideExamTips runs.
            if(questionBean!!.exam_time!!.answer_time >0){
                examTimer = CountDownTimerSupport(questionBean!!.exam_time.remaining_time *1000, 1000)
                examTimer!!.setOnCountDownTimerListener(object : OnCountDownTimerListener {
                    override fun onTick(millisUntilFinished: Long) {
                        // Formatting the remaining milliseconds in GMT makes the date formatter
                        // show a duration, e.g. 3723000 ms shows as 01:02:03.
                        val format = SimpleDateFormat("HH:mm:ss")
                        format.timeZone = TimeZone.getTimeZone("GMT+00:00")
                        // Seconds used are counted from the full answer_time, not from
                        // remaining_time, so a resumed exam includes the time spent before. With
                        // answer_time 3600 and 3000000 ms left, useTime is 600.
                        useTime = ((questionBean!!.exam_time.answer_time *1000 - millisUntilFinished) / 1000).toInt()
                        val time = format.format(millisUntilFinished)
                        findViewById<TextView>(R.id.tv_time).text = time
                    }

                    // firstSubmit makes the auto-submit dialog appear only once; confirming it
                    // calls onBackPressed.
                    override fun onFinish() {
                        if(firstSubmit == 0){
                            firstSubmit = 1
                            val dialogFragment: MyDialogFragment = MyDialogFragment().instance(Constants.EXAM_AUTO_CONFIRM)
                            dialogFragment.show(supportFragmentManager, "自动交卷")
                            dialogFragment.setClickListener(object : MyDialogFragment.OnClickListener {
                                override fun click() {
                                    onBackPressed()
                                }
                            })
                        }
                    }
                })
            }else{
                // Untimed exams keep examTimer null, so every later pause, start and resume is
                // skipped.
                findViewById<TextView>(R.id.tv_time).text = "不限时"
            }
            // Shows the first section's instructions straight away, which also starts the
            // ten-second countdown.
            showExamTips(0)

        } else if (activityType == 1) {
            groupId = questionBean!!.exam_id
            lastPage = intent.getIntExtra("page",0)
            cate = intent.getIntExtra("cate",0)
            typeId = intent.getIntExtra("type_id",0)
            limit = intent.getIntExtra("limit",5)
            subjectId = intent.getIntExtra("subject_id",1)

            // With typeId 0 all groups are merged and numbered; otherwise only the first group is
            // shown and realPosition keeps its incoming value.
            if (typeId == 0) {
                for (i in 0 until questionBean!!.data.size) {
                    list.addAll(questionBean!!.data[i].questionList)
                }
                for (j in list.indices) {
                    list[j].realPosition = j
                }
            }else{
                list.addAll(questionBean!!.data[0].questionList)
            }
            Utils.setViewColor(findViewById<TextView>(R.id.tv_mode_answer), Utils.getThemeColor(context));

        } else if (activityType == 4) {
            findViewById<RelativeLayout>(R.id.rl_practice_top).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_remove).visibility = View.VISIBLE
            for (i in 0 until questionBean!!.data.size) {
                if(questionBean!!.data[i].questionList != null){
                    list.addAll(questionBean!!.data[i].questionList)
                }
            }
            for (j in list.indices) {
                list[j].seeAnswerClick = 0
                list[j].is_done = 0
                list[j].realPosition = j
            }
        }
        setToolBarTitle(title)
        submitPresenter = SubmitAnswerPresenter()
        submitPresenter!!.init(this)
        examPresenter = SubmitExamPresenter()
        examPresenter!!.init(this)
        removePresenter = RemoveErrorPresenter()
        removePresenter!!.init(this)
        nextPresenter = NextContinuePresenter()
        nextPresenter!!.init(this)
        questionPresenter = PracticeQuestionPresenter()
        questionPresenter!!.init(this)
        adapter = QuestionViewPagerAdapter(supportFragmentManager, list, activityType, isContinue,errorType,subjectId)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // Keeps up to three pages on each side of the current one alive.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // A drag on the last page that reports a zero offset means the user pushed past
                // the end; only practice mode reacts, by offering the next batch.
                if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                    if (activityType == 1 && canJumpPage) {
                        goNextPage()
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                isLastPage = position == list.size - 1
                // Practice and review modes sync the bottom answer toggle with the flag stored on
                // the newly selected question.
                if (activityType == 1 || activityType == 5) {
                    if (list[position].seeAnswerClick == 1) {
                        showAnswer()
                    } else {
                        hideAnswer()
                    }
                }
                if (activityType == 2 || activityType == 3) {
                    // Reaching a boundary index opens the next section's instructions once, e.g.
                    // with tips positions 5, 8 and 12, index 5 shows group 1 and index 8 shows
                    // group 2; 12 equals the list size and is never selected.
                    for (i in tipsList.indices) {
                        if (position == tipsList[i].position && tipsList[i].isDone == 0) {
                            showExamTips(i + 1)
                            tipsList[i].isDone = 1
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                isDragPage = state == ViewPager.SCROLL_STATE_DRAGGING
            }
        })

        // Runs after 100 ms and moves a resumed exam to the first unanswered question.
        if((activityType == 3 || activityType ==2) && isContinue == 1){
            handler.postDelayed({
                // unDonePosition 0 with question 0 already answered means no unanswered question
                // was found, so the pager goes to the last question instead.
                if(unDonePosition == 0 && list[0].is_done == 1){
                    if(list[list.size-1].is_done == 1){
                        unDonePosition = list.size-1
                    }
                }
                findViewById<ViewPager>(R.id.view_pager).setCurrentItem(unDonePosition)
            },100)
        }

        // The mode buttons set nowMode before changeMode, because showAnswer and hideAnswer send
        // nowMode in their events.
        findViewById<TextView>(R.id.tv_mode_answer).setOnClickListener {
            nowMode = 100
            changeMode(100)
        }
        findViewById<TextView>(R.id.tv_mode_recite).setOnClickListener {
            nowMode = 101
            changeMode(101)
        }
        // In practice mode an answered question keeps its answer shown, so the toggle does nothing
        // there.
        findViewById<LinearLayout>(R.id.ll_answer).setOnClickListener {
            if (activityType == 1) {
                if(list[findViewById<ViewPager>(R.id.view_pager).currentItem].is_done == 1){ //已作答的题不再切换答案
                    return@setOnClickListener
                }
            }
            if (list[findViewById<ViewPager>(R.id.view_pager).currentItem].seeAnswerClick == 0) {
                showAnswer()
            } else {
                hideAnswer()
            }
        }

        findViewById<TextView>(R.id.tv_confirm_exam).setOnClickListener {
            openDialog()
        }

        findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            nextContinue()
        }
        // Hides the bottom bar while the soft keyboard is up and restores it afterwards; exams
        // restore rl_exam, and practice restores the answer bar.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                if (activityType == 1) {
                    findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_exam).visibility = View.GONE
                }
            }

            override fun keyBoardHide() {
                if (activityType == 1) {
                    if(nowMode == 100){   //只有答题模式有答案按钮
                        findViewById<LinearLayout>(R.id.ll_answer).visibility = View.VISIBLE
                    }
                }
                if (activityType == 2 || activityType == 3) {
                    findViewById<RelativeLayout>(R.id.rl_exam).visibility = View.VISIBLE
                }
            }
        })
        // Tapping the countdown label skips the rest of the ten seconds and resumes the exam.
        findViewById<TextView>(R.id.tv_practice_timer).setOnClickListener {
            hideExamTips()
        }

        // Removal asks for confirmation and then stores the current index, so removeSuccess
        // deletes that same entry when the response arrives.
        findViewById<LinearLayout>(R.id.ll_remove).setOnClickListener {

            val dialogFragment: MyDialogFragment = MyDialogFragment().instance(Constants.REMOVE_ERROR_QUESTION)
            dialogFragment.show(supportFragmentManager, "移除错题")
            dialogFragment.setClickListener(object : MyDialogFragment.OnClickListener {
                override fun click() {
                    dialog.show()
                    removePosition = findViewById<ViewPager>(R.id.view_pager).currentItem
                    removePresenter!!.load(typeId,list[findViewById<ViewPager>(R.id.view_pager).currentItem].qb_id)
                }
            })
        }
    }



    /**
     * Both dialog buttons reload questions: confirm restarts at page 1 and cancel moves on one
     * page. canJumpPage stays false until the dialog is dismissed.
     */
    private fun practiceNextPage(type:Int){
        canJumpPage = false
        val dialogFragment: MyDialogFragment = MyDialogFragment().instance(type)
        dialogFragment.show(supportFragmentManager, "下一页")
        dialogFragment.setOnDismissListener {
            canJumpPage = true
        }
        dialogFragment.setClickListener(object : MyDialogFragment.OnClickListener {
            override fun click() {
                page = 1
                getQuestion()
            }
        })
        dialogFragment.setOnCancelClickListener(object : MyDialogFragment.OnCancelClickListener {
            override fun cancelClick() {
                page += 1
                getQuestion()
            }

        })
    }

    /**
     * Shows the loading dialog; the result arrives in success(QuestionListBean), error or
     * networkError, and each of them dismisses the dialog.
     */
    private fun getQuestion(){
        dialog.show()
        questionPresenter!!.load(chapterId,typeId,cate,page,limit,subjectId)
    }

    /**
     *下次继续考试
     */
    private fun nextContinue() {
        // Confirming saves the exam progress with the current useTime; saveSuccess then leaves the
        // screen.
        val dialogFragment: MyDialogFragment = MyDialogFragment().instance(Constants.EXAM_NEXT_CONTINUE)
        dialogFragment.show(supportFragmentManager, "下次继续")
        dialogFragment.setClickListener(object : MyDialogFragment.OnClickListener {
            override fun click() {
                dialog.show()
                nextPresenter!!.load(chapterId, groupId,useTime)
            }
        })
    }

    /**
     * position is a group index in questionBean.data, not a question index. The exam countdown
     * pauses while the instructions are shown and restarts in hideExamTips.
     */
    private fun showExamTips(position: Int) {
        findViewById<LinearLayout>(R.id.ll_question).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
        val bean = questionBean!!.data[position]
        findViewById<TextView>(R.id.tv_exam_type).text = "【" + bean.title + "】"
        findViewById<TextView>(R.id.tv_exam_tips).text = bean.summary
        if(examTimer != null){
            examTimer!!.pause()
        }
        startTenSeconds()
    }

    private fun hideExamTips() {
        // Cancelling stops a pending onFinish, so a tap on the label does not lead to a second
        // hideExamTips when the ten seconds run out.
        mCountDownTimer!!.cancel()
        findViewById<LinearLayout>(R.id.ll_question).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
        if(examTimer != null){
            examTimer!!.start()
        }
    }

    /**
     * Ten-second countdown with one-second ticks; integer division drops part seconds from the
     * label, e.g. 4600 ms shows 4s.
     */
    private fun startTenSeconds() {
        mCountDownTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_practice_timer).text = "开始做题(" + millisUntilFinished / 1000 + "s)"
            }

            override fun onFinish() {
                hideExamTips()
            }
        }.start()
    }

    /**
     * Answer mode clears the shown flag only on unanswered questions, so answered ones keep their
     * answers; recite mode marks every question as shown and hides the bottom bar.
     */
    private fun changeMode(mode: Int) {
        if (mode == 100) {
            findViewById<TextView>(R.id.tv_mode_answer).setBackgroundResource(R.drawable.question_type_select_left_bg)
            findViewById<TextView>(R.id.tv_mode_answer).setTextColor(getColor(R.color.color_white))
            Utils.setViewColor(findViewById<TextView>(R.id.tv_mode_answer), Utils.getThemeColor(context))
            findViewById<TextView>(R.id.tv_mode_recite).background = null
            findViewById<TextView>(R.id.tv_mode_recite).setTextColor(getColor(R.color.color_666))
            findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
            for (i in list.indices) {
                if(list[i].is_done == 0){
                    list[i].seeAnswerClick = 0
                }
            }
            hideAnswer()

        } else {
            findViewById<TextView>(R.id.tv_mode_recite).setBackgroundResource(R.drawable.question_type_select_right_bg)
            findViewById<TextView>(R.id.tv_mode_recite).setTextColor(getColor(R.color.color_white))
            Utils.setViewColor(findViewById<TextView>(R.id.tv_mode_recite), Utils.getThemeColor(context));
            findViewById<TextView>(R.id.tv_mode_answer).background = null
            findViewById<TextView>(R.id.tv_mode_answer).setTextColor(getColor(R.color.color_666))
            findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            for (i in list.indices) {
                list[i].seeAnswerClick = 1
            }
            showAnswer()
        }
    }

    /**
     * The button look depends on whether the current question is answered: answered questions get
     * the grey "see answer" style, unanswered ones the theme-colored "close answer" style.
     */
    private fun showAnswer() {
        if(list[findViewById<ViewPager>(R.id.view_pager).currentItem].is_done == 1){
            findViewById<AppCompatImageView>(R.id.iv_answer).setImageResource(R.mipmap.icon_see_answer)
            findViewById<AppCompatImageView>(R.id.iv_answer).setColorFilter(Color.parseColor("#666666"))
            findViewById<TextView>(R.id.tv_answer).text = getString(R.string.see_answer)
            findViewById<TextView>(R.id.tv_answer).setTextColor(getColor(R.color.color_666))
        }else{
            findViewById<AppCompatImageView>(R.id.iv_answer).setImageResource(R.mipmap.icon_close_answer)
            findViewById<AppCompatImageView>(R.id.iv_answer).setColorFilter(Color.parseColor(Utils.getThemeColor(context)))
            findViewById<TextView>(R.id.tv_answer).text = getString(R.string.close_answer)
            findViewById<TextView>(R.id.tv_answer).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        }

        list[findViewById<ViewPager>(R.id.view_pager).currentItem].seeAnswerClick = 1
        // A sticky post keeps this event for sticky subscribers that register later, such as pages
        // created after the toggle.
        EventBus.getDefault().postSticky(ShowAnswerBean(1, nowMode))
    }

    /**
     * Always returns the button to its grey "see answer" look and posts a sticky hide event with
     * the current mode.
     */
    private fun hideAnswer() {
        findViewById<AppCompatImageView>(R.id.iv_answer).setImageResource(R.mipmap.icon_see_answer)
        findViewById<TextView>(R.id.tv_answer).text = getString(R.string.see_answer)
        findViewById<TextView>(R.id.tv_answer).setTextColor(getColor(R.color.color_666))
        list[findViewById<ViewPager>(R.id.view_pager).currentItem].seeAnswerClick = 0
        EventBus.getDefault().postSticky(ShowAnswerBean(0, nowMode))
    }

    /**
     * Answer submitted; only the loading dialog closes, and a PaySuccessBean is posted for other
     * subscribers.
     */
    override fun success(data: String) {
        dialog.dismiss()
        EventBus.getDefault().post(PaySuccessBean())
    }

    /**
     * Opens the result screen with request code 101, which onActivityResult uses to switch to
     * review mode.
     */
    override fun examSuccess(data: ExamResultBean) {
        dialog.dismiss()
        ToastUtil.showShortToast(context,"交卷成功")
        val bundle = Bundle()
        bundle.putString("chapter_name", title)
        bundle.putParcelable("bean", data)
        bundle.putInt("exam_id",groupId)
        bundle.putInt("id", chapterId)
        StartActivityUtil.start(this, ExamResultActivity::class.java, bundle,101)
        EventBus.getDefault().post(PaySuccessBean())
    }

    /**
     * Removes the index saved before the request, and leaves once no questions remain.
     */
    override fun removeSuccess(data: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context,"移除成功")
        list.removeAt(removePosition)
        adapter!!.notifyDataSetChanged()
        EventBus.getDefault().post(PaySuccessBean())
        if(list.size == 0){
            onBackPressed()
        }
    }

    override fun saveSuccess(data: String) {
        dialog.dismiss()
       ToastUtil.showShortToast(context,"保存成功")
        EventBus.getDefault().post(PaySuccessBean())
        onBackPressed()
    }

    /**
     * Replaces the list contents with the newly loaded batch and returns to its first question in
     * answer mode.
     */
    override fun success(data: QuestionListBean) {
        dialog.dismiss()
        questionBean = data
        list.clear()
        // As in initView: with typeId 0 all groups of the new page are merged and numbered in
        // order, otherwise only the first group is shown.
        if (typeId == 0) {
            questionBean!!.data.forEach { list.addAll(it.questionList) }
            list.forEachIndexed { j, question -> question.realPosition = j }
        } else {
            list.addAll(questionBean!!.data[0].questionList)
        }
        adapter!!.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        nowMode = 100
        changeMode(100)
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * 作答后记录状态并提交答案
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(doneBean: DoneBean) {
        // doneBean.position indexes the flat list. Practice submits with the question's own
        // chapter_id, wrong-question review with the first chapter_list entry, and exams with the
        // activity's chapterId.
        list[doneBean.position].is_done = 1
        list[doneBean.position].isRight = doneBean.isRight
        if (activityType == 1) {
            list[doneBean.position].seeAnswerClick = 1
            submitAnswer(list[doneBean.position].chapter_id!!, doneBean.answer, doneBean.id,doneBean.typeId)
        } else if(activityType == 4){
            // In wrong-question review an empty chapter_list or a null id is caught, so the
            // question stays marked answered locally but is not submitted.
            try {
                list[doneBean.position].seeAnswerClick = 1
                val chapterId = list[doneBean.position].chapter_list[0].chapter_id!!
                submitAnswer(chapterId, doneBean.answer, doneBean.id,doneBean.typeId)
            }catch (e:Exception){
                e.printStackTrace()
            }

        }else{
            submitAnswer(chapterId, doneBean.answer, doneBean.id,doneBean.typeId)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(bean: NextQuestionBean) {
        // Moves to the next question after 700 ms unless this is the last one; finishing the last
        // question opens the submit dialog in exams or the next-batch prompt in practice.
        if (findViewById<ViewPager>(R.id.view_pager).currentItem < list.size - 1) {
            handler.postDelayed({ findViewById<ViewPager>(R.id.view_pager).currentItem = findViewById<ViewPager>(R.id.view_pager).currentItem + 1 }, 700)

        }
        if ((activityType == 3 ||activityType == 2 )&& bean.position == list.size -1) {
               openDialog()
        }
        if(activityType == 1 && bean.position == list.size -1 ){
            goNextPage()
        }
    }

    private fun goNextPage(){
        // E.g. page 2 with lastPage 3 offers the next page; page 3 shows the not-enough dialog.
        if (page < lastPage){
            practiceNextPage(Constants.PRACTICE_NEXT_PAGE)
        }else{
            practiceNextPage(Constants.PRACTICE_NOT_ENOUGH)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(clickBean: TabControlClick) {
        // Opens the answer sheet at the current index; a tap on the sheet moves the pager after
        // 100 ms.
        val sheetFragment = AnswerSheetFragment()
        val dialogFragment = sheetFragment.instance(questionBean!!,findViewById<ViewPager>(R.id.view_pager).currentItem,activityType,typeId)
        dialogFragment.show(supportFragmentManager, "答题卡")
        dialogFragment.setOnSheetClickListener(object : AnswerSheetFragment.OnSheetClickListener {
            override fun onSheetClick(position: Int) {
                handler.postDelayed({findViewById<ViewPager>(R.id.view_pager).currentItem = position},100)
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(clickBean: TabControlEvent) {
        // Nothing to move until initView has created the adapter.
        if(adapter == null){
            return
        }
        var position = findViewById<ViewPager>(R.id.view_pager).currentItem
        if (clickBean.isNext) {
            if (adapter!!.count > position) {
                findViewById<ViewPager>(R.id.view_pager).currentItem = ++position
            }
        } else {
            if (position > 0) {
                if (adapter!!.count > 0) {
                    findViewById<ViewPager>(R.id.view_pager).currentItem = --position
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(bean: FrontBackBean) {
        // onBack 1 resumes the exam countdown unless the exam has been submitted, and onBack 2
        // pauses it.
        if((activityType == 2 || activityType == 3)){
               if(bean.onBack == 1 ){
                    if(examTimer != null && isExamEnd == 0){
                        examTimer!!.resume()
                    }
               }else if(bean.onBack == 2 ){
                   if(examTimer != null){
                       examTimer!!.pause()
                   }
               }
         }
    }

    private fun submitAnswer(chapterId: Int, answer: String, id: Int,typeId:Int) {
        // The presenter also gets activityType and groupId, so the same call serves practice,
        // exams and wrong-question review.
        submitPresenter!!.load(activityType, groupId, id, chapterId, answer, typeId)
    }

    private fun openDialog() {
        // Counts unanswered questions, leaving out type 6 but counting a null type, e.g. 3
        // unanswered with one of type 6 shows 2.
        var num = 0;
        for (item in list){
            if(item.is_done == 0 && (item.type_id == null || item.type_id != 6)){   //计算未做问题的数量，不计题型6
                num++
            }
        }
        val dialogFragment: MyDialogFragment = MyDialogFragment().instance(Constants.EXAM_DONE_SUBMIT,num)
        dialogFragment.show(supportFragmentManager, "交卷")
        dialogFragment.setClickListener(object : MyDialogFragment.OnClickListener {
            override fun click() {
                dialog.show()
                examPresenter!!.load(chapterId, groupId,useTime)
                // Setting isExamEnd stops later FrontBackBean events from resuming the timer after
                // submission.
                isExamEnd = 1
                examTimer?.pause()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of OK from request 101 switches to review mode with every answer shown. Any
        // non-OK result, for any request, closes this screen.
        if (resultCode == RESULT_OK) {
           if(requestCode == 101){   //从交卷结果页返回，回到第一题，显示答案
               activityType = 5
               nowMode = 5
               findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
               for (i in list.indices) {
                   list[i].seeAnswerClick = 1
               }
               handler.postDelayed({
                   findViewById<ViewPager>(R.id.view_pager).currentItem = 0
                   adapter!!.notifyDataSetChanged()
                   // The post is not sticky and runs after the pager has reset to the first
                   // question and refreshed.
                   EventBus.getDefault().post(ShowAnswerBean(1, 5))
               },100)
           }
        } else {
           onBackPressed()
        }
    }
}
