/*
 * Shows one point type's integral records as a paged list, loaded through MyIntegralPresenter,
 * which reports back to success, error or networkError. Build the fragment with instance(), which
 * stores the type in the arguments that onCreate reads. initView must run before load, because
 * load dereferences the presenter that initView creates. Page 1 replaces the shared list, and
 * later pages requested by the load-more footer are appended until page reaches totalPage.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.IntegralBean
import com.example.gzj.model.entity.UserIntegralBean
import com.example.gzj.presenter.MyIntegralPresenter
import com.example.gzj.ui.adapter.IntegralListAdapter
import com.example.gzj.ui.contract.MyIntegralContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView

import org.greenrobot.eventbus.EventBus

class MyIntegralFragment : BaseFragment(), MyIntegralContract.View, BaseQuickAdapter.RequestLoadMoreListener {
    private var loadView: LoadingView? = null

    private var presenter: MyIntegralPresenter? = null

    /**
     * Sent unchanged to the presenter, and compared with "all" in success to decide whether the
     * summary is posted.
     */
    private var pointType = ""

    private var adapter: IntegralListAdapter? = null

    private var page = 1

    private var limit = 10

    /**
     * Replaced by last_page from every non-empty response, and compared with page before each
     * load-more request.
     */
    private var totalPage = 1

    /**
     * The same instance is handed to the adapter and to setNewData, so clearing it also empties
     * what the adapter shows.
     */
    private val list: ArrayList<IntegralBean> = ArrayList()

    /**
     * A member function, so it is called on an existing instance, but it returns a fresh fragment;
     * its "point_type" key must match the one onCreate reads.
     */
    fun instance(pointType: String): MyIntegralFragment {
        val fragment = MyIntegralFragment()
        val bundle = Bundle()
        bundle.putString("point_type", pointType)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both !! throw if the fragment was created without instance(), since then there are no
        // arguments or no type.
        pointType = arguments!!.getString("point_type")!!
    }

    override fun getLayoutId() = R.layout.fragment_my_integral

    override fun loadData() {
        load()
    }

    override fun initView() {
        presenter = MyIntegralPresenter()
        presenter!!.init(this)

        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        adapter = IntegralListAdapter(R.layout.item_integral_detail, list)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setOnLoadMoreListener(this, view!!.findViewById(R.id.recycler_view))

        loadView = LoadingView(context)
        // Built once and reused as the adapter's empty view whenever a response carries no
        // records.
        loadView!!.noData(R.mipmap.icon_no_class, R.string.no_integral, R.string.no_integral_tips, -1)
        loadView!!.setBackgroundColor(resources.getColor(R.color.theme_bg_gray, null))

        view!!.findViewById<LinearLayout>(R.id.ll_support).setOnClickListener {
            Utils.goSupportActivity(activity!!)
        }
    }

    private fun load() {
        dialog.show()
        presenter!!.load(pointType, page, limit)
    }

    override fun success(bean: UserIntegralBean) {
        // the overall list also publishes the summary to other subscribers
        if (pointType == "all") {
            EventBus.getDefault().post(bean)
        }
        // An empty response clears the rows and shows loadView for any page, not only the first.
        if (bean.list.data.isEmpty()) {
            list.clear()
            adapter!!.notifyDataSetChanged()
            adapter!!.setEmptyView(loadView)
            dialog.dismiss()
            return
        }

        val list = bean.list.data
        totalPage = bean.list.last_page

        // With last_page 3: page 1 replaces the rows, the footer loads page 2 with addData, and at
        // page 3 the check 3 < 3 fails, so the footer ends.
        if (page == 1) {
            this.list.clear()
            this.list.addAll(list)
            adapter!!.setNewData(this.list)
            adapter!!.loadMoreComplete()

            // A single page ends the footer at once, so no load-more request is ever made.
            if (totalPage == 1) {
                adapter!!.loadMoreEnd()
            }
        }
        else {
            adapter!!.addData(list)
            adapter!!.loadMoreComplete()
        }

        dialog.dismiss()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    override fun onLoadMoreRequested() {
        if (page < totalPage) {
            page++
            presenter!!.load(pointType, page, limit)
        }
        else {
            adapter!!.loadMoreEnd()
        }
    }
}
