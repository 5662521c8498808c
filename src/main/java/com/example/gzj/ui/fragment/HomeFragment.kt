/*
 * Home tab: fetches the home page sections through HomePresenter and upcoming live classes through
 * HomeLivePresenter, and renders them in HomeAdapter and a live banner. initView creates both
 * presenters, starts the live load at once and wires the views; loadData, pull-to-refresh and
 * login-state events reload the home data. The presenters call back into success, error,
 * networkError and showFailed, which refill list or liveList, stop the refresh spinner and, for
 * home results, post the string "100" on EventBus. Item and more clicks from the adapter are
 * routed by section type code to detail, search or list screens.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.HomeBean
import com.example.gzj.model.entity.HomeListBean
import com.example.gzj.model.entity.LoginStateBean
import com.example.gzj.presenter.HomeLivePresenter
import com.example.gzj.presenter.HomePresenter
import com.example.gzj.ui.activity.CateCourseActivity
import com.example.gzj.ui.activity.EBookDetailActivity
import com.example.gzj.ui.activity.InformationDetailActivity
import com.example.gzj.ui.activity.MainActivity
import com.example.gzj.ui.activity.PackageListActivity
import com.example.gzj.ui.activity.SearchCourseActivity
import com.example.gzj.ui.adapter.HomeAdapter
import com.example.gzj.ui.contract.HomeContract
import com.example.gzj.ui.contract.HomeLiveContract
import com.example.gzj.util.Constants
import com.example.gzj.util.LinkToJump
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.fragment_home.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页
 */

class HomeFragment : BaseFragment(), HomeContract.View, SwipeRefreshLayout.OnRefreshListener,
    HomeAdapter.OnItemClickListener, HomeLiveContract.View {


    private var adapter: HomeAdapter? = null
    private var presenter: HomePresenter? = null
    private var livePresenter: HomeLivePresenter? = null
    /**
     * Backing list handed to HomeAdapter; success replaces its contents in place.
     */
    private var list = mutableListOf<HomeListBean>()
    /**
     * Main-thread Handler for the delayed support-button reveal; its callbacks are cleared in
     * onDestroyView so they do not run against a destroyed view.
     */
    private val handler = Handler()

    /**
     * Upcoming live classes, passed to HomeLiveDialogFragment when the live banner is tapped.
     */
    private val liveList = mutableListOf<ClassDetailBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered from onCreate to onDestroy so onMessageEvent receives LoginStateBean events
        // for the fragment's whole life.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
    }

    override fun loadData() {
        // presenter is only assigned in initView, so this must run after it.
        presenter!!.load()
    }

    override fun initView() {
        presenter = HomePresenter()
        presenter!!.init(this)
        // The live list loads immediately here, while the home sections wait for loadData.
        livePresenter = HomeLivePresenter().also {
            it.init(this)
            it.load()
        }

        // The support entry starts hidden and is revealed one second after home data arrives in
        // success.
        view!!.ll_support.visibility = View.GONE

        view?.refresh_layout!!.setOnRefreshListener(this)
        view?.recycler_view!!.layoutManager = LinearLayoutManager(context)
        adapter = HomeAdapter(list)
        view?.recycler_view!!.adapter = adapter
        adapter!!.setOnItemClickListener(this)
        view?.tv_top_title!!.text = getString(R.string.app_name)
        // For example, at scrollY 151 the top title bar appears; at 150 or below it hides.
        this.view?.scroll_view!!.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            //滚动距离超过150时显示顶部标题栏
            if (scrollY > 150) {
                view!!.rl_top.visibility = View.VISIBLE
            } else {
                view!!.rl_top.visibility = View.GONE
            }
        })

        Utils.setThemeColor(context, view!!.rl_live)

        view!!.iv_close.setOnClickListener {
            this.view!!.rl_live.visibility = View.GONE
        }
        view!!.rl_live.setOnClickListener {
            // The cast succeeds because mutableListOf returns an ArrayList, which the Parcelable
            // list argument needs.
            var liveDialog = HomeLiveDialogFragment().instance(liveList as ArrayList<ClassDetailBean>)
            liveDialog.show(childFragmentManager, "直播预告")
        }

        view!!.ll_support.setOnClickListener {
            Utils.goSupportActivity(activity)
        }

    }

    /**
     * type is the section code from HomeAdapter and itemId its id or link: 2, 3 and 6 go through
     * LinkToJump, 4 and 5 both open course detail, 7 and 12 pass itemId as the string extra "id",
     * and any other code does nothing.
     */
    override fun onItemClick(type: Int, itemId: Any) {
        val bundle = Bundle()
        when (type) {
            //通过链接跳转
            2, 3, 6 -> {
                LinkToJump.toJump(0, itemId, activity!!)
            }

            //课程
            4 -> {
                Utils.goCourseDetailActivity(activity, itemId, "home_click")

            }

            //资讯
            7 -> {
                bundle.putString("id", itemId.toString())
                StartActivityUtil.start(activity, InformationDetailActivity::class.java, bundle)
            }
            //搜索
            1 -> {
                StartActivityUtil.start(activity, SearchCourseActivity::class.java)
            }

            //课程包
            5 -> {
                Utils.goCourseDetailActivity(activity, itemId, "home_click")
            }

            //电子书
            12 -> {
                bundle.putString("id", itemId.toString())
                StartActivityUtil.start(activity, EBookDetailActivity::class.java, bundle)
            }
        }
    }

    /**
     * Only sections 4, 5 and 7 have a more target; 7 reopens MainActivity with type 1 in the
     * bundle.
     */
    override fun onMoreClick(type: Int) {
        when (type) {
            //课程
            4 -> {
                StartActivityUtil.start(activity, CateCourseActivity::class.java)
            }
            5 -> {
                StartActivityUtil.start(activity, PackageListActivity::class.java)
            }

            //资讯
            7 -> {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                StartActivityUtil.start(activity, MainActivity::class.java, bundle)
            }

        }
    }

    /**
     * Pull-to-refresh reloads both the home sections and the live list.
     */
    override fun onRefresh() {
        presenter!!.load()
        livePresenter!!.load()
    }

    /**
     * An empty result hides the banner but keeps the previous liveList; otherwise the banner shows
     * the first title and the count, e.g. three classes give "(3)" in the label.
     */
    override fun success(data: List<ClassDetailBean>) {
        if (data.isNotEmpty()) {
            liveList.clear()
            liveList.addAll(data)
            view!!.rl_live.visibility = View.VISIBLE
            view!!.tv_live_title.text = liveList[0].goods_name
            view!!.tv_live_num.text = "直播预告(${liveList.size})"
        } else {
            view!!.rl_live.visibility = View.GONE
        }
    }

    override fun success(homeBean: HomeBean) {
        // Dismisses BaseFragment's dialog, which must be non-null when a home load succeeds.
        dialog!!.dismiss()
        list.clear()
        list.addAll(homeBean.list)
        adapter!!.setNewData(list)
        // Marks the first home load as done in the shared Constants flag; later loads leave it at
        // 1.
        if (Constants.FIRST_LOAD == 0) {
            Constants.FIRST_LOAD = 1
        }

        view!!.refresh_layout.isRefreshing = false
        // Posted after both success and error, so listeners hear that a home load finished either
        // way.
        EventBus.getDefault().post("100")
        handler.postDelayed({
            view!!.ll_support.visibility = View.VISIBLE
        }, 1000)
    }


    /**
     * A network failure only stops the spinner, with no toast and no "100" event.
     */
    override fun networkError() {
        view!!.refresh_layout.isRefreshing = false
    }

    override fun error(msg: String) {
        view!!.refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
        EventBus.getDefault().post("100")
    }

    override fun showFailed(msg: String) {
        view!!.refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * Any login-state change reloads the home sections on the main thread; the live list is not
     * reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStateBean) {
        presenter!!.load()
    }

}
