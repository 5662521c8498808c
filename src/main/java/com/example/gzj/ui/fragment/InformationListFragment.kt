/*
 * Shows the article list for one category as a paged list with pull-to-refresh, using the same
 * presenter and callbacks as the news home. instance builds a fragment whose arguments carry a
 * category id, a position and a type. onCreate copies these into fields, and the id and type go
 * with every presenter request. loadData and refresh start again at page 1, and the adapter's
 * load-more listener asks for the next page while page is below totalPage. success replaces or
 * appends rows, and the error callbacks stop the indicators and roll page back after a failed
 * load-more.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.InforDataBean
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.presenter.InformationListPresenter
import com.example.gzj.ui.activity.InformationDetailActivity
import com.example.gzj.ui.adapter.InformationListAdapter
import com.example.gzj.ui.contract.InformationListContract
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView
import kotlinx.android.synthetic.main.fragment_information_list.*

// 资讯列表
class InformationListFragment : BaseFragment(), InformationListContract.View,
    BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.OnItemClickListener {
    private var type: Int = 0
    private var infoId: Int = -1 // 分类id
    private lateinit var presenter: InformationListPresenter
    private val list: MutableList<InformationListBean> = mutableListOf() // 资讯列表
    private var position: Int = 0
    private var page: Int = 1
    private var limit: Int = 10
    private var totalPage: Int = 1
    private lateinit var adapter: InformationListAdapter
    // This is an instance method, so it needs an existing fragment to be called on. It returns a
    // new fragment and leaves the fragment it was called on unchanged.
    fun instance(id: Int, position: Int, type: Int): InformationListFragment {
        val fragment = InformationListFragment()
        val bundle = Bundle()
        bundle.putInt("id", id)
        bundle.putInt("position", position)
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "id" sets infoId to 0
            // instead of keeping -1. With no bundle at all, the defaults -1 and 0 stay.
            infoId = bundle.getInt("id")
            position = bundle.getInt("position")
            type = bundle.getInt("type")
        }
    }

    override fun loadData() {
        dialog.show()
        page = 1
        load()
    }

    private fun load() {
        // Every request sends the current page together with the category id and type taken from
        // the arguments.
        presenter.load(page, limit, infoId, type)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_information_list
    }

    override fun initView() {
        presenter = InformationListPresenter()
        presenter.init(this)
        refresh_layout.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = InformationListAdapter(R.layout.item_information, list)
        recycler_view.adapter = adapter
        adapter.onItemClickListener = this
        // On this screen the adapter itself calls onLoadMoreRequested when recycler_view scrolls
        // to its end.
        adapter.setOnLoadMoreListener(this, recycler_view)
        ll_support.setBackgroundColor(context.resources.getColor(R.color.color_white, null))
        // 空布局
        val loadView = LoadingView(context)
        loadView.noData(
            R.mipmap.icon_no_information, R.string.no_information, R.string.empty_tips,
            -1
        )
        adapter.emptyView = loadView

        // 点击跳转至客服界面
        ll_support.setOnClickListener {
            Utils.goSupportActivity(activity)
        }
    }

    override fun onRefresh() {
        page = 1
        load()
    }

    // Example: if the first page reports last_page 2, one call requests page 2. The next call
    // finds page equal to totalPage and ends load-more.
    override fun onLoadMoreRequested() {
        if (page < totalPage) {
            page++
            load()
        } else adapter.loadMoreEnd()
    }

    // 数据返回
    override fun success(data: InforDataBean) {
        // A null or empty first page clears the list so the empty view shows. totalPage keeps its
        // previous value.
        if (data.data != null && (data.data.size != 0 || page > 1)) {
            totalPage = data.last_page
            if (page == 1) {
                list.clear()
                list.addAll(data.data)
                adapter.setNewData(list)
                adapter.loadMoreComplete()
                // Only one page exists, so load-more ends at once.
                if (totalPage == 1) {
                    adapter.loadMoreEnd()
                }
            } else {
                adapter.addData(data.data)
                adapter.loadMoreComplete()
            }
            dialog.dismiss()
            refresh_layout.isRefreshing = false
        } else {
            list.clear()
            adapter.notifyDataSetChanged()
            dialog.dismiss()
            refresh_layout.isRefreshing = false
        }
    }

    // 网络错误
    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        // Rolling page back lets the next load-more retry the page that failed. A failed first
        // page leaves page at 1.
        if (page > 1) { page -= 1; adapter.loadMoreFail() }
    }

    // 失败
    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        if (page > 1) { page -= 1; adapter.loadMoreFail() }
        ToastUtil.showShortToast(context, msg)
    }

    // This only stops the indicators. page and the load-more state stay as they were.
    override fun showFailed(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val bundle = Bundle()
        // id is sent as a String, so the detail screen must read it as a String.
        bundle.putString("id", list[position].id.toString())
        StartActivityUtil.start(
            activity, InformationDetailActivity::class.java,
            bundle
        )
    }

}
