/*
 * Shows a paged list of live classes filtered by a status passed in through the fragment's
 * arguments, with pull-to-refresh and load-more. initView creates the presenter, adapter and
 * listeners. loadData and onRefresh request the first page behind the dialog, and the presenter
 * answers through success, error or networkError, each of which dismisses the dialog and stops the
 * refresh spinner. The page and totalPage fields are shared by onLoadMoreRequested and success and
 * decide whether another page is fetched. Tapping a row opens the course detail for that entry.
 */
package com.example.gzj.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.LiveListPresenter
import com.example.gzj.ui.adapter.TeacherClassAdapter
import com.example.gzj.ui.contract.LiveListContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView
import kotlinx.android.synthetic.main.fragment_live_list.*

/**
 * 直播列表Fragment
 */

class LiveListFragment: BaseFragment(), LiveListContract.View,
    BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener,
    SwipeRefreshLayout.OnRefreshListener{

    // The 1-based page last requested; onRefresh resets it to 1 and onLoadMoreRequested advances
    // it before each further request.
    private var page: Int = 1
    private var limit: Int = 10
    // Overwritten by each non-empty success with the reported total and compared with page to stop
    // load-more.
    private var totalPage: Int = 1
    private val list: MutableList<ClassDetailBean> = ArrayList()
    private var liveStatus: Int = 0
    private lateinit var adapter: TeacherClassAdapter
    private lateinit var loadView: LoadingView
    private lateinit var presenter: LiveListPresenter

    // Builds a new fragment that carries the status under the "live_status" key, which onCreate
    // reads back.
    fun instance(liveStatus: Int): LiveListFragment{
        val fragment = LiveListFragment()
        val bundle = Bundle()
        bundle.putInt("live_status", liveStatus)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // The !! requires arguments to be set, as instance does; without them creation throws.
        liveStatus = arguments!!.getInt("live_status")
    }

    override fun loadData() {
        dialog.show()
        presenter.load(liveStatus, page, limit)
    }

    override fun initView() {
        presenter = LiveListPresenter()
        presenter.init(this)
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = TeacherClassAdapter(R.layout.item_teacher_class, list)
        recycler_view.adapter = adapter
        adapter.onItemClickListener = this
        adapter.setOnLoadMoreListener(this, recycler_view)
        refresh_layout.setOnRefreshListener(this)
        ll_support.setOnClickListener {
            Utils.goSupportActivity(activity as Activity)
        }
        // Not attached here; success installs it as the empty view only when an empty response
        // arrives.
        loadView = LoadingView(context)
        loadView.noData(R.mipmap.icon_no_class, R.string.no_live, R.string.no_class_tips,-1)
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        page = 1
        dialog.show()
        presenter.load(liveStatus, page, limit)
    }

    override fun success(data: List<ClassDetailBean>, total: Int) {
        // Any empty response, on whatever page, clears the shown list and switches to the no-data
        // view.
        if(data.isEmpty()){
            list.clear()
            adapter.notifyDataSetChanged()
            adapter.emptyView = loadView
            dialog.dismiss()
            refresh_layout.isRefreshing = false
            return
        }
        totalPage = total
        if(page == 1){
            list.clear()
            list.addAll(data)
            // The adapter gets the same list object it was built with, now cleared and refilled,
            // so list[position] in onItemClick matches the rows.
            adapter.setNewData(list)
            adapter.loadMoreComplete()
            // With a single page, load-more is closed at once so scrolling to the end sends no
            // request.
            if(totalPage == 1){
                adapter.loadMoreEnd()
            }
        }else{
            adapter.addData(data)
            adapter.loadMoreComplete()
        }
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * 加载更多
     */
    override fun onLoadMoreRequested() {
        // With page 1 and totalPage 3, this requests page 2 and then page 3; once page equals
        // totalPage the load-more footer is ended instead.
        if(page < totalPage){
            page++
            presenter.load(liveStatus, page, limit)
        }else{
            adapter.loadMoreEnd()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        Utils.goCourseDetailActivity(activity as Activity, list[position])
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_list
    }
}
