/*
 * Builds the news home screen: a banner, a two-column category grid and a paged article list, all
 * filled from one presenter request. initView creates the presenter, both adapters and the scroll
 * and click listeners, and loadData calls that presenter, so initView must run first. loadData and
 * pull-to-refresh reset page to 1, and scrolling to the bottom of the scroll view asks for the
 * next page. success sets the banner and categories only for page 1, then replaces or appends
 * articles. The error callbacks stop the dialog and spinner and step page back after a failed
 * load-more. page and totalPage are the shared state that decides whether another page is
 * requested.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.BannerBean
import com.example.gzj.model.entity.InforDataBean
import com.example.gzj.model.entity.InformationKindBean
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.presenter.InformationListPresenter
import com.example.gzj.ui.activity.InformationDetailActivity
import com.example.gzj.ui.activity.InformationListActivity
import com.example.gzj.ui.adapter.InformationKindAdapter
import com.example.gzj.ui.adapter.InformationListAdapter
import com.example.gzj.ui.contract.InformationListContract
import com.example.gzj.util.LinkToJump
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.LoadingView
import kotlinx.android.synthetic.main.fragment_information.*

// 资讯Fragment
class InformationFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    InformationListContract.View, BaseQuickAdapter.OnItemClickListener {
    private lateinit var presenter: InformationListPresenter
    private var list: List<InformationKindBean>? = null // 栏目列表
    private lateinit var kindAdapter: InformationKindAdapter
    private lateinit var listAdapter: InformationListAdapter
    private var infoList: MutableList<InformationListBean> = mutableListOf() // 资讯列表
    // page is the last page requested, starting at 1. totalPage is last_page from the latest
    // response that had data, and it limits load-more.
    private var page: Int = 1
    private var limit: Int = 10
    private var totalPage: Int = 1
    // Saved from the first page so that the banner click can open its link.
    private var banner: BannerBean? = null
    override fun loadData() {
        dialog.show()
        page = 1
        // -1 and 0 equal the category id and type that InformationListFragment keeps when it gets
        // no arguments. This screen always sends these same values.
        presenter.load(page, limit, -1, 0)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_information
    }

    override fun initView() {
        presenter = InformationListPresenter()
        presenter.init(this)
        refresh_layout.setOnRefreshListener(this)
        recycler_view.layoutManager = GridLayoutManager(context, 2)
        // list is still null at this point. The grid gets its data through setNewData once the
        // first page arrives.
        kindAdapter = InformationKindAdapter(R.layout.item_information_kind, list)
        recycler_view.adapter = kindAdapter
        kindAdapter.onItemClickListener = this
        recycler_info.layoutManager = LinearLayoutManager(context)
        listAdapter = InformationListAdapter(R.layout.item_information, infoList)
        recycler_info.adapter = listAdapter
        listAdapter.onItemClickListener = this
        // 空布局
        val loadView = LoadingView(context)
        loadView.noData(
            R.mipmap.icon_no_information, R.string.no_information, R.string.empty_tips,
            -1
        )
        listAdapter.emptyView = loadView

        tv_top_title.text = getString(R.string.menu_information)
        scroll_view.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > 150) {
                    rl_top.visibility = View.VISIBLE
                } else {
                    rl_top.visibility = View.GONE
                }

                // This fires only when the view is scrolled exactly to the bottom. For example,
                // with a 2000-pixel child in an 800-pixel view it fires at scrollY 1200. It is the
                // only load-more trigger, because listAdapter has no load-more listener on this
                // screen.
                if (scrollY == (v!!.getChildAt(0).measuredHeight - v.measuredHeight)) {
                    //加载更多功能的代码

                    onLoadMoreRequested()
                }
            })

        iv_banner.setOnClickListener {
            if (banner != null) {
                // The jump happens only when cate_title is set. title and id are first copied over
                // cate_title and item_id, and then the link goes to LinkToJump.
                if (banner!!.link_json.cate_title != null) {
                    banner!!.link_json.cate_title = banner!!.link_json.title
                    banner!!.link_json.item_id = banner!!.link_json.id
                    LinkToJump.toJump(
                        1,
                        banner!!.link_json,
                        activity!!
                    )
                }
            }
        }

        // 点击跳转至客服界面
        ll_support.setOnClickListener {
            Utils.goSupportActivity(activity)
        }
    }

    override fun onRefresh() {
        page = 1
        presenter.load(page, limit, -1, 0)
    }

    // Example: with totalPage 3, calls made at page 1 and page 2 request pages 2 and 3. At page 3
    // the adapter is told that no more data remains.
    private fun onLoadMoreRequested() {
        if (page < totalPage) {
            page++
            presenter.load(page, limit, -1, 0)
        } else listAdapter.loadMoreEnd()
    }

    // 数据返回
    override fun success(data: InforDataBean) {
        // The banner and categories come only with the first page. Later pages leave them as they
        // are.
        if (page == 1) {
            banner = data.banner
            GlideUtil.load(context, data.banner.thumb, iv_banner)

            list = data.categorys
            // An empty category list hides both the grid and its heading, so no empty grid is
            // shown.
            if (list!!.isEmpty()) {
                tv_title_tag.visibility = View.GONE
                recycler_view.visibility = View.GONE
            } else {
                tv_title_tag.visibility = View.VISIBLE
                recycler_view.visibility = View.VISIBLE
                kindAdapter.setNewData(list!!)
            }
        }

        // A null or empty first page clears the list so the empty view shows. totalPage keeps its
        // last value.
        if (data.data != null && (data.data.size != 0 || page > 1)) {
            totalPage = data.last_page
            if (page == 1) {
                infoList.clear()
                infoList.addAll(data.data)
                listAdapter.setNewData(infoList)
                listAdapter.loadMoreComplete()
                // A result with a single page ends load-more at once.
                if (totalPage == 1) {
                    listAdapter.loadMoreEnd()
                }
            } else {
                listAdapter.addData(data.data)
                listAdapter.loadMoreComplete()
            }
            dialog.dismiss()
            refresh_layout.isRefreshing = false
        } else {
            infoList.clear()
            listAdapter.notifyDataSetChanged()
            dialog.dismiss()
            refresh_layout.isRefreshing = false
        }
    }

    // 网络错误
    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        // Stepping page back after a failed load-more makes the next request ask for the same page
        // again. For example, a failure on page 3 leaves page at 2, so the retry requests 3 again.
        // A failed first page leaves page unchanged.
        if (page > 1) { page -= 1; listAdapter.loadMoreFail() }
    }

    // 失败
    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        if (page > 1) { page -= 1; listAdapter.loadMoreFail() }
        ToastUtil.showShortToast(context, msg)
    }

    // Unlike error and networkError, this does not change page or the load-more state.
    override fun showFailed(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val bundle = Bundle()
        // Both adapters share this listener, so the adapter that was clicked decides which screen
        // opens.
        if (adapter == kindAdapter) {
            // Category taps send id as an Int, and article taps send it as a String. Each
            // receiving screen must read it with the matching type.
            bundle.putInt("id", list!![position].id)
            bundle.putString("title", list!![position].title)
            StartActivityUtil.start(
                activity, InformationListActivity::class.java,
                bundle
            )
        } else if (adapter == listAdapter) {
            bundle.putString("id", infoList[position].id.toString())
            StartActivityUtil.start(
                activity, InformationDetailActivity::class.java,
                bundle
            )
        }
    }
}
