/*
 * Shows a paged list of TeacherBean rows with pull-to-refresh and load-more, fetched through
 * TeacherListPresenter, which answers through success, networkError or error. page, totalPage and
 * list are the shared state. onRefresh and onLoadMoreRequested set page before calling load, and
 * success reads page to decide whether to replace or append rows. Tapping a row opens
 * TeacherDetailActivity with that row's id.
 */
package com.example.gzj.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.presenter.TeacherListPresenter
import com.example.gzj.ui.adapter.TeacherAdapter
import com.example.gzj.ui.contract.TeacherListContract
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.widget.LoadingView
import kotlinx.android.synthetic.main.activity_teacher_list.*

class TeacherListActivity : BaseActivity(), TeacherListContract.View,
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener {
    private lateinit var presenter: TeacherListPresenter
    private val list = ArrayList<TeacherBean>()
    private lateinit var adapter: TeacherAdapter
    // A 1-based page number; success replaces the rows when it is 1 and appends them otherwise.
    private var page = 1
    private var limit = 10
    // Page count taken from the last non-empty reply. Because it starts at 1, a load-more request
    // before any reply just ends the footer.
    private var totalPage = 1
    private lateinit var loadView: LoadingView
    override fun initView() {
        setToolBarTitle("老师")
        refresh_layout.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = TeacherAdapter(R.layout.item_teacher_list, list)
        recycler_view.adapter = adapter
        adapter.setOnItemClickListener(this)
        adapter.setOnLoadMoreListener(this, recycler_view)
        loadView = LoadingView(context)
        loadView.noData(
            R.mipmap.icon_no_class,
            R.string.no_class,
            R.string.no_class_tips,
            -1
        )
        // The presenter gets this view through init before load is called. The dialog is shown
        // only for this first load, and every reply path dismisses it.
        presenter = TeacherListPresenter()
        presenter.init(this)
        dialog.show()
        presenter.load(page, limit)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teacher_list
    }

    // A refresh starts again from page 1 without the dialog, and its reply replaces all rows.
    override fun onRefresh() {
        page = 1
        presenter.load(page, limit)
    }

    override fun onLoadMoreRequested() {
        // Example: with totalPage 3 and page 2, page 3 is loaded; at page 3 the footer is marked
        // as ended.
        if (page < totalPage) {
            page++
            presenter.load(page, limit)
        } else {
            adapter.loadMoreEnd()
        }
    }

    override fun success(data: List<TeacherBean>, total: Int) {
        // An empty reply clears the rows, shows loadView as the empty view and leaves totalPage
        // unchanged.
        if (data.isEmpty()) {
            list.clear()
            adapter.notifyDataSetChanged()
            adapter.emptyView = loadView
            dialog.dismiss()
            refresh_layout.setRefreshing(false)
            return
        }
        // total is compared with page, so it is treated as a page count rather than a row count.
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
        refresh_layout.setRefreshing(false)
    }

    // On failure the spinners are hidden and rows already shown stay. A failed later page steps
    // page back, so the footer's retry asks for the same page again.
    override fun networkError() {
        dialog.dismiss()
        refresh_layout.setRefreshing(false)
        if (page > 1) { page--; adapter.loadMoreFail() }
    }

    // This behaves the same as networkError, and msg is not shown.
    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.setRefreshing(false)
        if (page > 1) { page--; adapter.loadMoreFail() }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        var bundle = Bundle()
        // position indexes list, which is the list the adapter was given as its data.
        bundle.putInt("id", list[position].id)
        StartActivityUtil.start(this, TeacherDetailActivity::class.java, bundle)
    }
}
