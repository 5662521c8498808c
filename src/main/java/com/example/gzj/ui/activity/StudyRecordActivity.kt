/*
 * Shows the user's study record as a paged list with date-group headers and summary counts. load
 * asks StudyRecordPresenter for a page, which answers through success, networkError or error.
 * Those callbacks share page, totalPage and the four date-group flags. onRefresh resets them
 * before reloading page 1, and onLoadMoreRequested moves page forward. Taps open course details,
 * with ids picked by goods type, course mode and lib type.
 */
package com.example.gzj.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.ImmersionBaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.StudyRecordBean
import com.example.gzj.presenter.StudyRecordPresenter
import com.example.gzj.ui.adapter.StudyRecordAdapter
import com.example.gzj.ui.contract.StudyRecordContract
import com.example.gzj.ui.fragment.CourseTypeFragment
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.TimeUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.LoadingView
import kotlinx.android.synthetic.main.activity_study_record.*

class StudyRecordActivity : ImmersionBaseActivity(), StudyRecordContract.View, BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_study_record
    }

    override fun initView() {
        getToolbarTitle().text = getString(R.string.study_record)
        ll_screen.setOnClickListener {
            // The picker opens with the current checkPosition selected; a choice stores the new
            // position and reloads from page 1, and the type string is not used.
            val courseTypeFragment = CourseTypeFragment().instance(checkPosition)
            courseTypeFragment.show(supportFragmentManager, "课程分类")
            courseTypeFragment.setOnTypeClickListener(object : CourseTypeFragment.OnTypeClickListener {
                override fun onTypeClick(position: Int, type: String) {
                    checkPosition = position
                    onRefresh()
                }
            })
        }

        GlideUtil.loadHead(context, PrefUtil.getUserHead(context),iv_head)
        tv_name.text =  PrefUtil.getUserName(context)

        recycler_view.layoutManager = LinearLayoutManager(context)
        // The adapter is built on the same list that the click handlers index.
        adapter = StudyRecordAdapter(R.layout.item_study_record, list)
        recycler_view.adapter = adapter
        adapter!!.setOnLoadMoreListener(this, recycler_view)
        adapter!!.setOnItemClickListener(this)
        adapter!!.setOnItemChildClickListener(this)
        loadView = LoadingView(context)
        loadView!!.noData(R.mipmap.icon_no_record, R.string.no_record, R.string.no_record_tips, -1)
        refresh_layout.setOnRefreshListener(this)

        ll_support.setOnClickListener {
            Utils.goSupportActivity(this)
        }

        presenter = StudyRecordPresenter()
        presenter!!.init(this)
        load()
    }

    // page is 1-based, and totalPage is replaced by each response's last_page.
    private var page = 1
    private var limit = 10
    private var totalPage = 1
    private var presenter: StudyRecordPresenter? = null
    private var adapter: StudyRecordAdapter? = null
    private val list = ArrayList<ClassDetailBean>()
    private var loadView: LoadingView? = null
    var checkPosition = 0
    // These flags persist across pages, so a date group started on page 1 gets no second header on
    // page 2; onRefresh clears them.
    private var todayMarked = 0
    private var yesterdayMarked = 0
    private var beforeYesterdayMarked = 0
    private var otherMarked = 0

    private fun load() {
        // Only this path shows the dialog; load-more calls the presenter directly.
        dialog.show()
        presenter!!.load(page, limit, checkPosition)
    }

    override fun onRefresh() {
        page = 1
        todayMarked = 0
        yesterdayMarked = 0
        beforeYesterdayMarked = 0
        otherMarked = 0
        load()
    }

    override fun success(bean: StudyRecordBean) {
        if (page == 1) {
            // Summary counts are updated only from page 1.
            tv_all_num.text = bean.cumulative.toString()
            tv_today_num.text = bean.today.toString()
            tv_study_day.text = bean.continuous.toString()
        }

        // An empty response, on any page, clears the whole list and shows the no-record view.
        if (bean.list!!.data!!.isEmpty() ) {
            list.clear()
            adapter!!.notifyDataSetChanged()
            adapter!!.setEmptyView(loadView)
            dialog.dismiss()
            refresh_layout.isRefreshing = false
            return
        }

        val dataList = bean.list!!.data
        // Mark the first record of each date group so its header is shown
        for (i in dataList!!.indices) {
            // update_time is in seconds, so it is scaled to milliseconds. Types 1 to 4 pair with
            // the today, yesterday, day-before and other flags. For example, records of types 1,
            // 1, 2 get showText 1, none, 2.
            val type = TimeUtil.handleDate(dataList[i].update_time!! * 1000)
            if (type == 1 && todayMarked == 0) {
                dataList[i].showText = 1
                todayMarked = 1
            }
            if (type == 2 && yesterdayMarked == 0) {
                dataList[i].showText = 2
                yesterdayMarked = 1
            }
            if (type == 3 && beforeYesterdayMarked == 0) {
                dataList[i].showText = 3
                beforeYesterdayMarked = 1
            }
            if (type == 4 && otherMarked == 0) {
                dataList[i].showText = 4
                otherMarked = 1
            }
        }


        totalPage = bean.list!!.last_page!!
        if (page == 1) {
            list.clear()
            list.addAll(dataList)
            adapter!!.setNewData(list)
            adapter!!.loadMoreComplete()
            // With one page only, load-more is ended at once so the footer never requests page 2.
            if (totalPage == 1) {
                adapter!!.loadMoreEnd()
            }
        } else {
            // setNewData made list the adapter's data, so appending here also grows list and keeps
            // row positions matching list.
            adapter!!.addData(dataList)
            adapter!!.loadMoreComplete()
        }
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    // A failed later page steps page back, so the footer's retry asks for the same page again.
    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        if (page > 1) { page--; adapter!!.loadMoreFail() }
    }

    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
        if (page > 1) { page--; adapter!!.loadMoreFail() }
    }

    override fun onLoadMoreRequested() {
        // For example, with totalPage 3, pages 2 and 3 are requested, and then loadMoreEnd is
        // called.
        if (page < totalPage) {
            page++
            presenter!!.load(page, limit, checkPosition)
        } else {
            adapter!!.loadMoreEnd()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        Utils.goCourseDetailActivity(this,list[position])
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Goods type 3 with course mode 2 opens the detail screen with the whole record; other
        // rows choose ids from lib below.
        if (list[position].goods_type!=null && list[position].goods_type==3){
            if (list[position].course_mode!=null && list[position].course_mode==2){
                Utils.goCourseDetailActivity(this,list[position])
                return
            }
        }

        // Lib types 6 and 5 pass lib.details_id, and every other type passes lib.goods_sn; all of
        // them also pass the record's goods_sn and the lib type.
        if (list[position].lib!!.lib_type != null && list[position].lib!!.lib_type==6) {
            Utils.goCourseDetailActivity(this,list[position].lib!!.details_id,list[position].goods_sn,list[position].lib!!.lib_type)
        }else if(list[position].lib!!.lib_type != null && list[position].lib!!.lib_type==5){
            Utils.goCourseDetailActivity(this,list[position].lib!!.details_id,list[position].goods_sn,list[position].lib!!.lib_type)
        }else{
            Utils.goCourseDetailActivity(this,list[position].lib!!.goods_sn,list[position].goods_sn,list[position].lib!!.lib_type)
        }
    }

}
