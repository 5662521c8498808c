/*
 * Shows a paged, pull-to-refresh list of exams and sends a tapped exam to the practice screen.
 * Three presenters report back through this activity: the list presenter calls success(data,
 * total), the detail presenter calls success(QuestionListBean), and the restart presenter calls
 * clearSuccess. A tap first records the exam in the click fields, then may detour through the
 * order screen or a restart dialog. An exam opens only through getQuestion, which reads those
 * fields. A payment event from EventBus reloads the list from page one.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ExamListBean
import com.example.gzj.model.entity.PaySuccessBean
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.presenter.ExamDetailPresenter
import com.example.gzj.presenter.ExamListPresenter
import com.example.gzj.presenter.StartAgainPresenter
import com.example.gzj.ui.adapter.ExamListAdapter
import com.example.gzj.ui.contract.ExamDetailContract
import com.example.gzj.ui.contract.ExamListContract
import com.example.gzj.ui.contract.StartAgainContract
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.widget.MyRefreshLayout

import kotlinx.android.synthetic.main.activity_exam_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExamListActivity : BaseActivity(),
    ExamListContract.View,
    BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.OnItemClickListener,
    ExamDetailContract.View,
    StartAgainContract.View {
    /**
     * Holds the same list instance the activity edits, so clearSuccess can change an item in place
     * and refresh just its row.
     */
    private lateinit var adapter: ExamListAdapter
    private lateinit var presenter: ExamListPresenter
    private val list: MutableList<ExamListBean> = mutableListOf()
    /**
     * Current page, starting at 1. onRefresh resets it and onLoadMoreRequested advances it, and
     * success uses page == 1 to choose between replacing and appending.
     */
    private var page = 1
    private var limit = 10
    /**
     * Sent with the list request and forwarded as open_type. When no title extra is given, 2 picks
     * the simulation-test title and any other value picks the previous-exam title.
     */
    private var mode = 2
    /**
     * Page count from the last list response, compared with page to decide whether more pages can
     * load.
     */
    private var totalPage = 1
    private var subjectId = 0
    private var menuId = 0
    private lateinit var detailPresenter: ExamDetailPresenter
    private lateinit var clearPresenter: StartAgainPresenter
    /**
     * The tapped exam is saved before any dialog or order screen opens, so later callbacks
     * (clearSuccess, onActivityResult, success) still know which exam and row to use.
     */
    private var clickPosition = 0
    private var clickExamName = ""
    private var clickExamId = 0
    /**
     * Forwarded as is_continue; it is set to 1 only when the user cancels the restart prompt.
     */
    private var isContinue = 0

    override fun getLayoutId(): Int = R.layout.activity_exam_list

    /**
     * Registering here and unregistering in onDestroy bound the period in which onMessageEvent can
     * fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        mode = intent.getIntExtra("mode", 2)
        subjectId = intent.getIntExtra("subject_id", 0)
        val title = intent.getStringExtra("title")
        menuId = intent.getIntExtra("menuId", 0)
        if (title == null || title.isEmpty()) {
            if (mode == 2) {
                setToolBarTitle(R.string.simulation_test)
            } else {
                setToolBarTitle(R.string.previous_exam)
            }
        } else {
            setToolBarTitle(title)
        }
        // Each presenter gets this activity as its view, so its results arrive in the matching
        // success, clearSuccess, error or networkError override.
        presenter = ExamListPresenter().apply {
            init(this@ExamListActivity)
        }
        detailPresenter = ExamDetailPresenter().apply {
            init(this@ExamListActivity)
        }
        clearPresenter = StartAgainPresenter().apply {
            init(this@ExamListActivity)
        }
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = ExamListAdapter(R.layout.item_exam_list, list)
        recycler_view.adapter = adapter
        adapter.onItemClickListener = this
        adapter.setOnLoadMoreListener(this, recycler_view)
        refresh_layout.setOnRefreshListener(this)
        load()
    }

    /**
     * Shows the blocking dialog for the first load and for refreshes; load-more requests skip it
     * and rely on the adapter's footer.
     */
    private fun load() {
        dialog.show()
        presenter.load(mode, page, limit, subjectId, menuId)
    }

    override fun onRefresh() {
        page = 1
        load()
    }

    /**
     * total is the page count. Example with total 3: a refresh fills page 1, two load-more calls
     * append pages 2 and 3, and the next call finds 3 < 3 false and ends loading. When total is 1,
     * loadMoreEnd is called right away because no second page exists.
     */
    override fun success(data: List<ExamListBean>, total: Int) {
        totalPage = total
        if (page == 1) {
            list.clear()
            list.addAll(data)
            adapter.setNewData(list)
            adapter.loadMoreComplete()
            if (totalPage == 1) {
                adapter.loadMoreEnd()
            }
        } else {
            adapter.addData(data)
            adapter.loadMoreComplete()
        }
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    /**
     * Result of getQuestion. It passes the questions and the saved click fields to
     * PracticeActivity, with the list mode as open_type.
     */
    override fun success(data: QuestionListBean) {
        dialog.dismiss()
        val bundle = Bundle()
        bundle.putParcelable("question", data)
        bundle.putInt("open_type", mode)
        bundle.putString("chapter_name", clickExamName)
        bundle.putInt("chapter_id", clickExamId)
        bundle.putInt("is_continue", isContinue)
        StartActivityUtil.start(this, PracticeActivity::class.java, bundle)
    }

    /**
     * The restart request succeeded, so the row's answered count is zeroed locally instead of
     * reloading the list. The exam then opens fresh, because isContinue is still 0.
     */
    override fun clearSuccess(data: String) {
        list[clickPosition].do_question_number = 0
        adapter.notifyItemChanged(clickPosition)
        getQuestion()
    }


    /**
     * Both failure callbacks stop the loading dialog and the pull-to-refresh spinner, whichever
     * one was showing.
     */
    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
    }

    override fun onLoadMoreRequested() {
        if (page < totalPage) {
            page++
            presenter.load(mode, page, limit, subjectId, menuId)
        } else {
            adapter.loadMoreEnd()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Every exam opens fresh unless its restart prompt is cancelled below.
        isContinue = 0
        // Exams flagged must-buy go to the order screen with request code 404, and a successful
        // return is handled in onActivityResult. A null flag counts as not needing purchase.
        if (list[position].is_must_buy != null && list[position].is_must_buy == 1) {
            clickPosition = position
            clickExamName = list[position].title
            clickExamId = list[position].id
            val bundle = Bundle()
            bundle.putString("good_sn", list[position].goods_sn)
            bundle.putInt("open_type", 100)
            StartActivityUtil.start(this, ConfirmOrderActivity::class.java, bundle, 404)
        } else {
            // A zero question count shows a toast and opens nothing; a null count is treated as
            // having questions.
            if (list[position].question_count != null && list[position].question_count == 0) {
                ToastUtil.showShortToast(context, "小编暂未添加习题哦")
            } else {
                clickPosition = position
                clickExamName = list[position].title
                clickExamId = list[position].id
                // An unfinished attempt asks whether to restart. Confirming clears progress
                // through clearPresenter and continues in clearSuccess; cancelling resumes with
                // isContinue = 1.
                if (list[position].no_end_exam != null && list[position].no_end_exam == 1) {
                    val dialog = MyDialogFragment().instance(Constants.EXAM_START_AGAIN)
                    dialog.show(supportFragmentManager, "重新开始")
                    dialog.setClickListener(object : MyDialogFragment.OnClickListener {
                        override fun click() {
                            // Qualified because the local dialog variable shadows the activity's
                            // loading dialog.
                            this@ExamListActivity.dialog.show()
                            clearPresenter.load(clickExamId)
                        }
                    })
                    dialog.setOnCancelClickListener(object : MyDialogFragment.OnCancelClickListener {
                        override fun cancelClick() {
                            isContinue = 1
                            getQuestion()
                        }
                    })
                } else {
                    getQuestion()
                }
            }
        }
    }

    /**
     * Needs clickExamId to be set first. Its result arrives in success(QuestionListBean) or in the
     * error callbacks.
     */
    private fun getQuestion() {
        dialog.show()
        detailPresenter.load(clickExamId)
    }


    /**
     * Runs on the main thread for any posted PaySuccessBean and reloads from page 1, so the rows
     * match the server's current data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PaySuccessBean) {
        onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled returns do nothing, so the exam opens only when the order screen reports
        // RESULT_OK.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // returned from the purchase screen
            404 -> {
                getQuestion()
            }
        }
    }

}
