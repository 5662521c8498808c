/*
 * Shows a paged, pull-to-refresh list of ClassDetailBean items and opens the course detail for a
 * tapped row. initView wires up the adapter, the refresh and load-more listeners and the
 * presenter, then starts the first load. The presenter answers through success, networkError or
 * error. These callbacks share the page, totalPage and list fields: load resets page to 1,
 * onLoadMoreRequested advances it, and the failure callbacks roll it back.
 */
package com.example.gzj.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.PackageListPresenter
import com.example.gzj.ui.adapter.TeacherClassAdapter
import com.example.gzj.ui.contract.PackageListContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView
import kotlinx.android.synthetic.main.activity_package_list.*

class PackageListActivity : BaseActivity(), PackageListContract.View, BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    private lateinit var adapter: TeacherClassAdapter
    private lateinit var presenter: PackageListPresenter
    // Holds the page that was requested last, and success checks for page 1 to decide between
    // replacing the list and appending to it.
    private var page = 1
    private var limit = 10
    // Holds the total passed to success and is compared with page as a page count.
    private var totalPage = 1
    private lateinit var loadView: LoadingView
    private val list = mutableListOf<ClassDetailBean>()

    override fun initView() {
        setToolBarTitle(R.string.package_list)
        recycler_view.layoutManager=LinearLayoutManager(context)
        adapter = TeacherClassAdapter(R.layout.item_package_list, list)
        recycler_view.adapter = adapter
        adapter.setOnItemClickListener(this)
        adapter.setOnLoadMoreListener(this, recycler_view)

        loadView = LoadingView(context)
        // Shown as the adapter's empty view only after a response that has no items.
        loadView.noData(R.mipmap.icon_no_class, R.string.no_package, R.string.no_class_tips, -1)

        refresh_layout.setOnRefreshListener(this)
        presenter= PackageListPresenter()
        presenter.init(this)

        load()
    }

    private fun load() {
        dialog.show()
        // Resetting page to 1 makes success replace the list instead of appending to it, both on
        // the first load and on pull-to-refresh.
        page = 1
        presenter.load(page, limit)
    }

    override fun onRefresh() {
        load()
    }

    override fun success(data: List<ClassDetailBean>, total: Int) {
        // An empty response clears everything shown and leaves totalPage unchanged, whatever page
        // was asked for.
        if (data.isEmpty()) {
            list.clear()
            adapter.notifyDataSetChanged()
            adapter.emptyView = loadView
            dialog.dismiss()
            refresh_layout.isRefreshing = false
            return
        }
        totalPage = total

        if (page == 1) {
            list.clear()
            list.addAll(data)
            adapter.setNewData(list)
            adapter.loadMoreComplete()
            // With a single page the footer ends at once, so no load-more request follows.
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

    // A failed later page steps page back, so the footer's retry asks for the same page again.
    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        if (page > 1) { page -= 1; adapter.loadMoreFail() }
    }

    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
        if (page > 1) { page -= 1; adapter.loadMoreFail() }
    }

    override fun onLoadMoreRequested() {
        // For example, with totalPage 3, at page 2 this asks for page 3, and at page 3 it only
        // ends the footer.
        if (page < totalPage) {
            page += 1
            presenter.load(page, limit)
        } else {
            adapter.loadMoreEnd()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {//跳转课程详情
        // Indexes list by position, so list must hold the rows in the adapter's order.
        Utils.goCourseDetailActivity(this, list[position])
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_package_list
    }
}
