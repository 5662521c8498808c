/*
 * Shows the user's study record: cumulative, today and consecutive-day counts, plus a paged course
 * list that can be filtered by category. initView builds the adapter, the empty view and the
 * presenter, and loadData triggers the first request. The presenter's reply comes back in success,
 * networkError or error. The page, totalPage and checkPosition fields carry the paging and filter
 * state into every presenter.load call. Rows and their child views open the course detail screen
 * through Utils.
 */
package com.example.gzj.ui.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.StudyRecordBean
import com.example.gzj.presenter.StudyRecordPresenter
import com.example.gzj.ui.adapter.StudyRecordAdapter
import com.example.gzj.ui.contract.StudyRecordContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView

import kotlinx.android.synthetic.main.fragment_study_record.*

/**
 * 学习记录fragment
 */
class StudyRecordFragment:BaseFragment(),StudyRecordContract.View,
    BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    private var presenter:StudyRecordPresenter? = null
    private var page = 1
    private var limit = 10

    // Set from list.last_page of each non-empty reply; it caps onLoadMoreRequested.
    private var totalPage = 1

    private val list: MutableList<ClassDetailBean> = ArrayList<ClassDetailBean>()
    private var adapter: StudyRecordAdapter? = null
    private lateinit var loadView: LoadingView

    // Category filter index, passed both to CourseTypeFragment, to preselect it, and to every
    // presenter.load call.
    internal var checkPosition = 0
    // Unlike onRefresh, this does not reset page and uses whatever page currently holds, which is
    // 1 on first entry.
    override fun loadData() {
        load()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_study_record
    }

    override fun initView() {
        //课程分类
        ll_screen.setOnClickListener{
            val  fragment = CourseTypeFragment().instance(checkPosition)
            fragment.show(childFragmentManager,"课程分类")
            fragment.setOnTypeClickListener(CourseTypeClickListener(this@StudyRecordFragment))
        }

        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = StudyRecordAdapter(R.layout.item_study_record,list)
        recycler_view.adapter = adapter
        adapter!!.setOnLoadMoreListener(this,recycler_view)
        adapter!!.setOnItemClickListener(this)
        adapter!!.setOnItemChildClickListener(this)

        loadView = LoadingView(context)
        loadView.noData(R.mipmap.icon_no_record,R.string.no_record,
            R.string.no_record_tips,-1)
        // Built here, but it is attached to the adapter only when an empty result arrives in
        // success.
        loadView.setBackgroundColor(context.getColor(R.color.theme_bg_gray))

        refresh_layout.setOnRefreshListener(this)
        ll_support.setOnClickListener{
            Utils.goSupportActivity(activity)
        }
        // The presenter is created last, so load must not run before initView finishes or
        // presenter!! throws.
        presenter = StudyRecordPresenter()
        presenter!!.init(this)
    }

    private fun load(){
        dialog.show()
        presenter!!.load(page,limit,checkPosition)
    }

    override fun onRefresh() {
        page = 1
        load()
    }

    override fun success(bean: StudyRecordBean) {
        // The summary counters come only with page 1 replies, so load-more pages leave them
        // unchanged.
        if (page == 1){
            tv_all_num.text = bean.cumulative.toString()
            tv_today_num.text = bean.today.toString()
            tv_study_day.text = bean.continuous.toString()
        }
        //课程列表
        if (bean.list.data.isEmpty()){
            list.clear()
            adapter!!.notifyDataSetChanged()
            adapter!!.setEmptyView(loadView)
            dialog.dismiss()
            refresh_layout.setRefreshing(false)
            return
        }
        val data = bean.list.data
        totalPage = bean.list.last_page
        if (page == 1){
            list.clear()
            list.addAll(data)
            adapter!!.setNewData(list)
            adapter!!.loadMoreComplete()
            // With a single page, load-more is ended at once so the footer does not ask for page
            // 2.
            if (totalPage == 1){
                adapter!!.loadMoreEnd() //不腳加載更多
            }
        }else{
            adapter!!.addData(data)
            adapter!!.loadMoreComplete()
        }

        dialog.dismiss()
        refresh_layout.setRefreshing(false)
    }

    override fun networkError() {
        dialog.dismiss()
        refresh_layout.setRefreshing(false)
        // Rolling back means a retry asks for the same page again, for example page 3 failing
        // leaves page at 2.
        if (page > 1) { page -= 1; adapter!!.loadMoreFail() }

    }

    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.setRefreshing(false)
        if (page > 1) { page -= 1; adapter!!.loadMoreFail() }
        ToastUtil.showShortToast(context,msg)
    }

    override fun onLoadMoreRequested() {
        // With page 1 and totalPage 1 the request is skipped and the footer is ended instead.
        if (page < totalPage){
            page++
            presenter!!.load(page,limit,checkPosition)
        }else{
            //不再加载更多
            adapter!!.loadMoreEnd()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        Utils.goCourseDetailActivity(activity,list[position])
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The row's lib must be non-null here, or !! throws on click.
        val bean = list[position].lib!!
        // For lib types 5 and 6 the detail screen is opened by details_id; for other types, by the
        // lib's goods_sn. The row's own goods_sn is passed in both cases.
        if (bean.lib_type == 6 || bean.lib_type == 5){
            //类型5、6按details_id跳转
            Utils.goCourseDetailActivity(activity,bean.details_id,list[position].goods_sn,bean.lib_type)
        }else{
            Utils.goCourseDetailActivity(activity,bean.goods_sn,list[position].goods_sn,bean.lib_type)
        }

    }
}
