/*
 * Lists the classes tied to one goods id in pages of limit entries, with load-more paging, a
 * support link and a reload triggered through EventBus. initView wires the adapter and requests
 * page 1. success then shows the empty view, replaces the list for page 1, or appends a later
 * page. onLoadMoreRequested advances page before calling QuestionListPresenter, and error or
 * networkError step it back so that a retry asks for the same page. The fragment stays registered
 * on the default EventBus from onCreate to onDestroy, so onMessageEvent can restart from page 1.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.CerClickBean
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.MainTabChangeEvent
import com.example.gzj.presenter.QuestionListPresenter
import com.example.gzj.ui.activity.MainActivity
import com.example.gzj.ui.activity.SelectQuestionBankActivity
import com.example.gzj.ui.adapter.TeacherClassAdapter
import com.example.gzj.ui.contract.QuestionListContract
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseQuestionFragment : BaseFragment(), QuestionListContract.View,
    BaseQuickAdapter.RequestLoadMoreListener,BaseQuickAdapter.OnItemClickListener {

    private var goodSn = ""
    private var presenter: QuestionListPresenter? = null
    private var adapter: TeacherClassAdapter? = null
    private var loadView: LoadingView? = null
    private var page = 1
    private var limit = 10
    /**
     * Used as the last page number when compared with page; it is set from the total passed to
     * success.
     */
    private var totalPage = 1
    private var clickPosition = 0
    private val list: MutableList<ClassDetailBean> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_comments
    }
    fun instance(goodsSn: String): CourseQuestionFragment {
        val fragment =
            CourseQuestionFragment()
        val bundle = Bundle()
        bundle.putString("goods_sn", goodsSn)
        fragment.arguments = bundle
        return fragment
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goodSn = arguments!!.getString("goods_sn")!!
        // Registration spans onCreate to onDestroy, so reload events arrive even while no view
        // exists.
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }
    override fun initView() {
        presenter = QuestionListPresenter()
        presenter!!.init(this)
        loadView = LoadingView(context)
        loadView!!.noData(
            R.mipmap.icon_no_comment,
            R.string.no_question,
            R.string.no_question_tips,
            -1
        )
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        adapter = TeacherClassAdapter(R.layout.item_teacher_class, list)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.recycler_view))
        adapter!!.setOnItemClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_support).setOnClickListener {
            Utils.goSupportActivity(activity)
        }
        presenter!!.load(goodSn, page, limit)
    }

    override fun success(data: List<ClassDetailBean>, total: Int) {
        // An empty first page clears list and shows loadView.
        if (data.isEmpty() && page == 1) {
            list.clear()
            adapter!!.notifyDataSetChanged()
            adapter!!.setEmptyView(loadView)
        } else {
            totalPage = total
            // Page 1 replaces the list. When totalPage is 1, load-more ends at once and no second
            // page is requested.
            if (page == 1) {
                list.clear()
                list.addAll(data)
                adapter!!.setNewData(list)
                adapter!!.loadMoreComplete()
                if (totalPage == 1) {
                    adapter!!.loadMoreEnd()
                }
            } else {
                // Later pages are appended. An empty later page still completes the load and
                // updates totalPage.
                adapter!!.addData(data)
                adapter!!.loadMoreComplete()
            }
        }
    }

    override fun networkError() {
        dialog.dismiss()
        // Undoes the increment made by onLoadMoreRequested; a failure on the first page leaves
        // page at 1.
        if (page > 1) { page -= 1; adapter!!.loadMoreFail() }
    }

    override fun error(msg: String) {
        dialog.dismiss()
        if (page > 1) { page -= 1; adapter!!.loadMoreFail() }
        ToastUtil.showShortToast(context, msg)
    }

    override fun onLoadMoreRequested() {

        // Example: with totalPage 3, requests fetch pages 2 and 3, and the next request ends
        // load-more.
        if (page < totalPage) {
            page++
            presenter!!.load(goodSn, page, limit)
        } else {
            adapter!!.loadMoreEnd()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        // Only this one string value triggers a reload. page is reset first so that success
        // replaces the list instead of appending.
        if(event == "10001"){
            page = 1
            presenter!!.load(goodSn, page, limit)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // An entry with a subject id switches the stored bank and subject, posts CerClickBean,
        // opens MainActivity, then posts MainTabChangeEvent. Any other entry opens
        // SelectQuestionBankActivity.
        if(list[position].subject_id!= null){
            val bankId: Int = list[position].bank_id
            val subjectId: Int = list[position].subject_id
            Utils.changeBankId(bankId,subjectId,getContext())
            EventBus.getDefault().post(CerClickBean(1));
            StartActivityUtil.start(activity, MainActivity::class.java)
            EventBus.getDefault().post(MainTabChangeEvent(2));
        }else{
            StartActivityUtil.start(activity,SelectQuestionBankActivity::class.java)
        }
    }
}
