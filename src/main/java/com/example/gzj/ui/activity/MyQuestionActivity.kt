/*
 * Shows the user's question-bank screen: a header with the wrong-answer count drawn as digit
 * images and the current subject's progress, and a list of chapters loaded by MyQuestionPresenter.
 * Taps on a row either open a screening or purchase screen, or fetch questions through
 * ExamDetailPresenter, first passing through a restart-or-continue dialog when the row has an exam
 * in progress. The wrong-answer area fetches through ErrorListPresenter. Each presenter reports
 * back to this same activity, whose callbacks launch PracticeActivity using click fields recorded
 * before the request. A PaySuccessBean event on EventBus reloads the whole screen.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.MyQuestionBankBean
import com.example.gzj.model.entity.PaySuccessBean
import com.example.gzj.model.entity.QuestionChapterBean
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.presenter.ErrorListPresenter
import com.example.gzj.presenter.ExamDetailPresenter
import com.example.gzj.presenter.MyQuestionPresenter
import com.example.gzj.presenter.StartAgainPresenter
import com.example.gzj.ui.adapter.MyQuestionAdapter
import com.example.gzj.ui.contract.ErrorListContract
import com.example.gzj.ui.contract.ExamDetailContract
import com.example.gzj.ui.contract.MyQuestionContract
import com.example.gzj.ui.contract.StartAgainContract
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils

import kotlinx.android.synthetic.main.activity_my_question.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements every presenter's view contract, so all results land here; the two success overloads
 * are told apart only by their parameter type.
 */
class MyQuestionActivity : BaseActivity(), MyQuestionContract.View, SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
    MyQuestionAdapter.OnChapterClickListener, ExamDetailContract.View, StartAgainContract.View,
    ErrorListContract.View {

    private lateinit var presenter: MyQuestionPresenter
    private lateinit var detailPresenter: ExamDetailPresenter
    /**
     * Single backing list shared with the adapter; positions passed to the click callbacks index
     * straight into it.
     */
    private val list = mutableListOf<QuestionChapterBean>()
    private lateinit var adapter: MyQuestionAdapter
    /**
     * Chapter state recorded at click time, because the question request is asynchronous and
     * success(QuestionListBean) and clearSuccess need to know which chapter was chosen.
     */
    private var clickPosition = 0
    private var clickExamName = ""
    private var clickExamId = 0
    private var clickExamMode = 2
    /**
     * 0 starts a chapter fresh, 1 continues the exam already in progress; only the cancel button
     * of the restart dialog sets it to 1.
     */
    private var isContinue = 0
    private lateinit var clearPresenter: StartAgainPresenter
    private lateinit var errorPresenter: ErrorListPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from here until onDestroy, so payment events also reload the list
        // while this screen is in the background.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_question
    }

    /**
     * load() runs last because it depends on the presenters and adapter created above.
     */
    override fun initView() {
        setToolBarTitle(getString(R.string.my_question_bank))
        presenter = MyQuestionPresenter()
        presenter.init(this)
        detailPresenter = ExamDetailPresenter()
        detailPresenter.init(this)
        clearPresenter = StartAgainPresenter()
        clearPresenter.init(this)
        errorPresenter = ErrorListPresenter()
        errorPresenter.init(this)
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = MyQuestionAdapter(R.layout.item_my_question, list)
        recycler_view.adapter = adapter
        refresh_layout.setOnRefreshListener(this)
        adapter.onItemClickListener = this
        adapter.onItemChildClickListener = this
        adapter.setOnChapterClickListener(this)
        rl_now_subject.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            StartActivityUtil.start(this, MainActivity::class.java, bundle)
            // Closes this screen once MainActivity has been launched.
            onBackPressed()
        }
        rl_top_bg.setBackgroundColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_doing_img.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_doing_text.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        load()
    }

    private fun load() {
        // Loading dialog from the base class; success, error and networkError each dismiss it.
        dialog.show()
        presenter.load()
    }

    override fun success(data: MyQuestionBankBean) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        // Cleared first so that a refresh replaces the digit images instead of appending to them;
        // for example, a wrong_number of 23 yields two images, one for 2 and one for 3.
        ll_error_num.removeAllViews()
        // Show the wrong-answer count as one digit image per character
        data.wrong_number.toString().forEach {
            val imageView = AppCompatImageView(context)
            imageView.layoutParams = ViewGroup.LayoutParams(Utils.dip2px(context, 15f), Utils.dip2px(context, 30f))
            imageView.setImageResource(
                Utils.getNumPic(
                    it.toString().toInt()
                )
            )
            imageView.setColorFilter(getColor(R.color.color_white))
            ll_error_num.addView(imageView)
        }
        // The progress card is hidden when no current subject title is returned.
        if (data.subject.title == null) {
            card_doing.visibility = View.GONE
        } else {
            tv_title.text = data.subject.title
            tv_question_count.text = "已做${data.subject.done_question_number}题/共${data.subject.question_number}题"
        }
        // Refilled in place so the adapter and the click handlers keep working on the same list
        // object.
        list.clear()
        list.addAll(data.data)
        adapter.setNewData(list)
        // The listener is re-bound on every load so that it captures the latest data; a count of
        // zero only shows a toast.
        ll_error.setOnClickListener {
            if (data.wrong_number == null || data.wrong_number != 0) {
                dialog.show()
                errorPresenter.load(data.wrong_number!!, -1)
            } else {
                ToastUtil.showShortToast(context, "暂无错题")
            }
        }
    }

    /**
     * Result of detailPresenter.load; forwards the chapter fields captured in onItemChildClick
     * along with the fetched questions.
     */
    override fun success(data: QuestionListBean) {
        dialog.dismiss()
        val bundle = Bundle()
        bundle.putParcelable("question", data)
        bundle.putInt("open_type", clickExamMode)
        bundle.putString("chapter_name", clickExamName)
        bundle.putInt("chapter_id", clickExamId)
        bundle.putInt("is_continue", isContinue)
        StartActivityUtil.start(this, PracticeActivity::class.java, bundle)
    }

    /**
     * After the server clears the progress, the row's done count is reset locally and the
     * questions are fetched with isContinue still 0.
     */
    override fun clearSuccess(data: String) {
        list[clickPosition].done_question_number = 0
        adapter.notifyItemChanged(clickPosition)
        getQuestion()
    }

    /**
     * Wrong-answer practice always opens with fixed values: open_type 4, chapter_id 1 and
     * error_type 1.
     */
    override fun errorListSuccess(data: QuestionListBean) {
        dialog.dismiss()
        val bundle = Bundle()
        bundle.putParcelable("question", data)
        bundle.putInt("open_type", 4)
        bundle.putString("chapter_name", context.getString(R.string.error_list))
        bundle.putInt("chapter_id", 1)
        bundle.putInt("error_type", 1)
        StartActivityUtil.start(this, PracticeActivity::class.java, bundle)
    }

    /**
     * Both failure paths stop the pull-to-refresh spinner, otherwise it would keep spinning after
     * a failed refresh.
     */
    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
        refresh_layout.isRefreshing = false
    }

    override fun onRefresh() {
        load()
    }

    /**
     * Only mode-1 rows with children expand; state toggles between 0 and 1, and the whole list is
     * redrawn.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (list[position].mode == 1) {
            if (list[position].children == null) {
                return
            }
            if (list[position].state == 0) {
                list[position].state = 1
            } else {
                list[position].state = 0
            }
            this.adapter.notifyDataSetChanged()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Switches the active bank and posts PaySuccessBean; because this activity is registered,
        // the event also triggers its own reload before it closes.
        if (view!!.id == R.id.ll_from) {
            Utils.changeBankId(list[position].bank_id!!, list[position].subject_id!!, context)
            EventBus.getDefault().post(PaySuccessBean())
            val bundle = Bundle()
            bundle.putInt("type", 2)
            StartActivityUtil.start(this, MainActivity::class.java, bundle)
            onBackPressed()
        } else {
            // Purchase check comes first, so a locked chapter never reaches the practice branches.
            if (list[position].is_must_buy == 1) {
                val dialog = MyDialogFragment().instance(
                    Constants.QUESTION_BANK_CHAPTER_BUY,
                    "¥${list[position].price}"
                )
                dialog.show(supportFragmentManager, "题库购买")
                dialog.setClickListener(object : MyDialogFragment.OnClickListener {
                    override fun click() {
                        goBuyActivity(list[position].goods_sn!!)
                    }

                })
            } else {
                // Mode-1 chapters open the screening screen; every other mode fetches questions
                // directly.
                if (list[position].mode == 1) {
                    if (list[position].question_number != 0) {
                        goScreeningActivity(
                            list[position].id!!,
                            list[position].title!!,
                            list[position].subject_id!!
                        )
                    } else {
                        ToastUtil.showShortToast(context, "小编暂未添加习题哦")
                    }
                } else if (list[position].question_number == 0) {
                    ToastUtil.showShortToast(context, "小编暂未添加习题哦")
                } else {
                    // These fields must be set before getQuestion or clearPresenter runs, since
                    // both read clickExamId and the result callbacks read the rest.
                    clickPosition = position
                    clickExamName = list[position].title!!
                    clickExamId = list[position].id!!
                    clickExamMode = list[position].mode!!
                    isContinue = 0
                    // A null or zero exam_id means there is no exam in progress, so the restart
                    // dialog is skipped.
                    if (list[position].exam_id == null || list[position].exam_id == 0) {
                        getQuestion()
                    } else {
                        val dialog =
                            MyDialogFragment().instance(Constants.EXAM_START_AGAIN)
                        dialog.show(supportFragmentManager, "重新开始")
                        dialog.setClickListener(object : MyDialogFragment.OnClickListener {
                            override fun click() {
                                // Qualified with this@MyQuestionActivity because the local val
                                // dialog shadows the activity's loading dialog.
                                this@MyQuestionActivity.dialog.show()
                                clearPresenter.load(clickExamId)
                            }
                        })
                        dialog.setOnCancelClickListener(object : MyDialogFragment.OnCancelClickListener {
                            override fun cancelClick() {
                                isContinue = 1
                                getQuestion()
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Uses whatever clickExamId was last recorded, so callers must set it first.
     */
    private fun getQuestion() {
        dialog.show()
        detailPresenter.load(clickExamId)
    }

    override fun onChapterClick(id: Int, chapterName: String, subjectId: Int) {
        goScreeningActivity(id, chapterName, subjectId)
    }

    /**
     * Called by the adapter with the parent row's position, whose goods_sn is used for the order.
     */
    override fun onGoBuyClick(parentPosition: Int) {
        goBuyActivity(list[parentPosition].goods_sn!!)
    }

    private fun goScreeningActivity(id: Int, chapterName: String, subjectId: Int) {
        val bundle = Bundle()
        bundle.putInt("id", id)
        // Screening is always opened with mode 1, whatever the row's own mode is.
        bundle.putInt("mode", 1)
        bundle.putString("chapter_name", chapterName)
        bundle.putInt("subject_id", subjectId)
        StartActivityUtil.start(this, ScreeningActivity::class.java, bundle)
    }

    private fun goBuyActivity(goodsSn: String) {
        val bundle = Bundle()
        // The order screen receives the key "good_sn" and the fixed open_type 100.
        bundle.putString("good_sn", goodsSn)
        bundle.putInt("open_type", 100)
        StartActivityUtil.start(this, ConfirmOrderActivity::class.java, bundle)
    }

    /**
     * Delivered on the main thread, because load() touches views and shows the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(paySuccess: PaySuccessBean) {
        load()
    }
}
