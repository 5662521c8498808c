/*
 * Shows a paged course directory for one goods_sn, loaded through CourseDirectoryPresenter and
 * shown in one of two adapters. onCreate reads goods_sn and registers with EventBus, initView
 * wires the sort toggle and requests page 1, and success either rebuilds the adapter and replaces
 * list (page 1) or appends to it. The adapter is chosen by is_have_lib from each response.
 * Load-more advances page, and failures step it back. Clicks and a JumpDirectoryBean event open
 * course detail, and all of them read the shared list, page, totalPage and haveSecond.
 */
package com.example.gzj.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.model.entity.DirectoryDataBean
import com.example.gzj.model.entity.JumpDirectoryBean
import com.example.gzj.presenter.CourseDirectoryPresenter
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.adapter.CourseDirectoryAdapter
import com.example.gzj.ui.adapter.SecondDirectoryAdapter
import com.example.gzj.ui.contract.CourseDirectoryContract
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils

import kotlinx.android.synthetic.main.fragment_course_directory.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseDirectoryFragment : BaseFragment(), CourseDirectoryContract.View, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, CourseDirectoryAdapter.OnCourseClickListener {
    private lateinit var directoryPresenter: CourseDirectoryPresenter
    private var goodSn = ""
    /**
     * Page being requested, counted from 1; it is advanced before a load-more request and stepped
     * back if that request fails.
     */
    private var page = 1
    private var limit = 10
    private var totalPage = 1
    /**
     * Either "asc" or "desc", sent with every load and flipped by the sort button.
     */
    private var sort = "asc"
    /**
     * Set from is_have_lib on every response; 1 selects the two-level CourseDirectoryAdapter and
     * any other value selects SecondDirectoryAdapter, so only one of the two lateinit adapters is
     * ever initialized.
     */
    private var haveSecond = 0
    /**
     * Backing list handed to whichever adapter is active, so adapter positions index straight into
     * it in the click handlers.
     */
    private val list = mutableListOf<CourseDirectoryBean>()
    private lateinit var adapter: CourseDirectoryAdapter
    private lateinit var secondAdapter: SecondDirectoryAdapter

    /**
     * This is a member function, so an existing instance is needed to call it; it stores goodsSn
     * under the key that onCreate reads.
     */
    fun instance(goodsSn: String): CourseDirectoryFragment {
        val fragment = CourseDirectoryFragment()
        val bundle = Bundle()
        bundle.putString("goods_sn", goodsSn)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        // The arguments must hold goods_sn, for example via instance; a missing key gives null and
        // the !! throws.
        goodSn = arguments.getString("goods_sn")!!
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_directory
    }

    override fun initView() {
        directoryPresenter = CourseDirectoryPresenter()
        directoryPresenter.init(this)
        ll_support.setOnClickListener {
            Utils.goSupportActivity(activity)
        }
        tv_arrow.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        ll_sort.setOnClickListener {
            if (sort == "asc") {
                sort = "desc"
                tv_sort.text = context.getString(R.string.desc)
                iv_sort.setImageResource(R.mipmap.icon_desc)
                tv_arrow.text = getString(R.string.icon_directory_arrow_up)
            } else {
                sort = "asc"
                tv_sort.text = context.getString(R.string.asc)
                iv_sort.setImageResource(R.mipmap.icon_asc)
                tv_arrow.text = getString(R.string.icon_directory_arrow_down)
            }
            // Going back to page 1 makes success rebuild the adapter and replace list instead of
            // appending to the old order.
            page = 1
            dialog.show()
            directoryPresenter.load(goodSn, sort, page, limit)
        }
        directoryPresenter.load(goodSn, sort, page, limit)
    }

    private fun initRecycler() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        // Both branches bind the same list. Only the two-level adapter gets course and child
        // clicks, and only the flat one gets item clicks.
        if (haveSecond == 1) {
            adapter = CourseDirectoryAdapter(R.layout.item_first_directory, list)
            recycler_view.adapter = adapter
            adapter.setOnLoadMoreListener(this, recycler_view)
            adapter.setOnCourseClickListener(this)
            adapter.onItemChildClickListener = this
        } else {
            recycler_view.setBackgroundColor(context.getColor(R.color.color_white))
            secondAdapter = SecondDirectoryAdapter(R.layout.item_second_directory, list)
            recycler_view.adapter = secondAdapter
            secondAdapter.setOnLoadMoreListener(this, recycler_view)
            secondAdapter.onItemClickListener = this
        }
    }

    override fun success(data: DirectoryDataBean) {
        dialog.dismiss()
        // Read before initRecycler so that the adapter built for page 1 matches this response.
        haveSecond = data.is_have_lib
        // Only page 1 attaches a new adapter; later pages are added to the one in place.
        if (page == 1) initRecycler()
        totalPage = data.last_page
        if (page == 1) {
            tv_count.text = "共" + data.class_count + "节课"
            // list is the adapter's own data, so it is cleared and refilled in place before
            // setNewData is given the same list.
            list.clear()
            list.addAll(data.data)
            if (haveSecond == 1) {
                adapter.setNewData(list)
                adapter.loadMoreComplete()
                // With last_page 1, load-more is ended at once and no page 2 request is made.
                if (totalPage == 1) {
                    adapter.loadMoreEnd()
                }
            } else {
                secondAdapter.setNewData(list)
                secondAdapter.loadMoreComplete()
                if (totalPage == 1) {
                    secondAdapter.loadMoreEnd()
                }
            }
        } else {
            // Later pages are appended; the end is signalled by onLoadMoreRequested once page
            // reaches totalPage.
            if (haveSecond == 1) {
                adapter.addData(data.data)
                adapter.loadMoreComplete()
            } else {
                secondAdapter.addData(data.data)
                secondAdapter.loadMoreComplete()
            }
        }

        val live = data.is_have_live
        if (live != null && live.live_text != null) {
            ll_live.visibility = View.VISIBLE
            tv_live.text = live.live_text
            ll_live.setOnClickListener {
                val isShow = live.is_show
                // Only is_show exactly 1 opens the live entry, while a null is_show gives the
                // purchase toast.
                if (isShow != null && isShow == 1) {
                    Utils.goCourseDetailActivity(activity, live.goods_sn, goodSn, live.lib_type)
                } else {
                    ToastUtil.showShortToast(context, "购买系列课后才能观看")
                }
            }
        } else {
            ll_live.visibility = View.GONE
        }
    }

    override fun networkError() {
        dialog.dismiss()
        // Stepping back means the next load-more asks for the same page again, for example page 3
        // fails, page becomes 2 and the retry requests 3. A failure on page 1 only closes the
        // dialog.
        if (page > 1) { page -= 1; if (haveSecond == 1) adapter.loadMoreFail() else secondAdapter.loadMoreFail() }
    }

    override fun error(msg: String) {
        dialog.dismiss()
        if (page > 1) { page -= 1; if (haveSecond == 1) adapter.loadMoreFail() else secondAdapter.loadMoreFail() }
        // Same rollback as networkError, plus the server message as a toast.
        ToastUtil.showShortToast(context, msg)
    }

    override fun loadData() {

    }

    override fun onLoadMoreRequested() {
        // With totalPage 3, the pages requested are 2 and then 3, and the next request at page 3
        // ends load-more.
        if (page < totalPage) {
            page++
            directoryPresenter.load(goodSn, sort, page, limit)
        } else {
            if (haveSecond == 1) {
                adapter.loadMoreEnd()
            } else {
                secondAdapter.loadMoreEnd()
            }
        }
    }

    /**
     * With no token the login screen opens. Otherwise only is_show 0 is blocked, and null or any
     * other value opens the course.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val token = PrefUtil.getToken(context)
        if (token.isEmpty()) {
            StartActivityUtil.start(activity, LoginActivity::class.java)
        } else {
            val isShow = list[position].is_show
            if (isShow == null || isShow != 0) {
                goActivity(list[position])
            } else {
                ToastUtil.showShortToast(context, "购买系列课后才能观看")
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // isOpen flips between 0 and 1, and a null is handled as open, so it becomes 0.
        // notifyItemChanged then redraws just that group.
        when (view!!.id) {
            com.example.lekai.vt.learning.R.id.rl_first -> {
                val isOpen = list[position].isOpen
                if (isOpen == null || isOpen != 0) {
                    list[position].isOpen = 0
                } else {
                    list[position].isOpen = 1
                }
                adapter!!.notifyItemChanged(position)
            }
        }
    }

    /**
     * parentsPosition indexes list and childPosition indexes that group's goods_list, with the
     * same token and is_show checks as onItemClick.
     */
    override fun onCourseClick(parentsPosition: Int, childPosition: Int) {
        val token = PrefUtil.getToken(context)
        if (token.isEmpty()) {
            StartActivityUtil.start(activity, LoginActivity::class.java)
        } else {
            val isShow = list[parentsPosition].goods_list[childPosition].is_show
            if (isShow == null || isShow != 0) {
                goActivity(list[parentsPosition].goods_list[childPosition])
            } else {
                ToastUtil.showShortToast(context, "购买系列课后才能观看")
            }
        }
    }

    private fun goActivity(bean: CourseDirectoryBean) {
        // lib_type 5 or 6 passes the entry's id, and every other value, null included, passes its
        // goods_sn.
        if (bean.lib_type != null && (bean.lib_type == 5 || bean.lib_type == 6)) {
            Utils.goCourseDetailActivity(activity, bean.id, goodSn, bean.lib_type)
        } else {
            Utils.goCourseDetailActivity(activity, bean.goods_sn, goodSn, bean.lib_type)
        }
    }

    /**
     * Runs on the main thread. Only position -1 is handled, and other positions are ignored. In
     * two-level mode it opens the first child of the first group whose goods_list is not empty,
     * and in flat mode it opens the first entry. An empty result gives a toast. Unlike the click
     * handlers, this path does not check the token or is_show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: JumpDirectoryBean) {
        if (event.position == -1) {
            if (haveSecond == 1) {
                if (list.size > 0) {
                    val size = list.size
                    for (i in 0 until size) {
                        if (list[i].goods_list.size > 0) {
                            goActivity(list[i].goods_list[0])
                            return
                        }
                    }
                    ToastUtil.showShortToast(context, "该系列课暂无课程播放")
                } else {
                    ToastUtil.showShortToast(context, "该系列课暂无课程播放")
                }
            } else {
                if (list.size > 0) {
                    goActivity(list[0])
                } else {
                    ToastUtil.showShortToast(context, "该系列课暂无课程播放")
                }
            }
        }
    }
}
