/*
 * Shows a list-style page fetched by the "link" intent extra, reusing the home screen's
 * HomeAdapter. initView wires pull-to-refresh, the RecyclerView and MicroPagePresenter, then
 * loads. success replaces the shared list, while both failure callbacks only stop the dialog and
 * the spinner. Item and "more" taps are routed by a numeric type to other screens.
 */
package com.example.gzj.ui.activity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.HomeBean
import com.example.gzj.model.entity.HomeListBean
import com.example.gzj.presenter.MicroPagePresenter
import com.example.gzj.ui.adapter.HomeAdapter
import com.example.gzj.ui.contract.MicroPageContract
import com.example.gzj.util.LinkToJump
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils

import kotlinx.android.synthetic.main.activity_micro_page.*

class MicroPageActivity : BaseActivity(), MicroPageContract.View, SwipeRefreshLayout.OnRefreshListener, HomeAdapter.OnItemClickListener{

    // The same instance is handed to HomeAdapter and refilled in place by success.
    private var list = mutableListOf<HomeListBean>()

    private lateinit var adapter: HomeAdapter

    // Read once in initView; load and onRefresh assert it with !!, so the activity must be started
    // with a "link" string extra.
    private var link : String? = null

    private lateinit var presenter: MicroPagePresenter

    override fun initView() {
        link = intent.getStringExtra("link")

        refresh_layout.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = HomeAdapter(list)
        recycler_view.adapter = adapter
        adapter.setOnItemClickListener(this)
        presenter = MicroPagePresenter()
        presenter.init(this)
        // Runs after the adapter and presenter exist, because the presenter callbacks use both.
        load()
    }

    // Only the first load shows the dialog; a pull refresh relies on the refresh layout's own
    // spinner.
    private fun load() {
        dialog.show()
        presenter.load(link!!)
    }

    override fun getLayoutId(): Int = R.layout.activity_micro_page

    override fun success(homeBean: HomeBean) {
        dialog.dismiss()
        // Clearing first makes each refresh replace the items rather than append to them.
        list.clear()
        list.addAll(homeBean.list)
        adapter.setNewData(list)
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

    override fun onRefresh() {
        presenter.load(link!!)
    }

    override fun onItemClick(type: Int, itemId: Any) {
        val bundle = Bundle()
        // Types 2 and 3 go through LinkToJump, 7 opens article detail by id, 4 and 5 open course
        // detail tagged "home_click", and 1 opens search; any other type does nothing.
        when (type) {
            2, 3 -> {
                LinkToJump.toJump(0, itemId, this)
            }
            7 -> {
                bundle.putString("id", itemId.toString())
                StartActivityUtil.start(this, InformationDetailActivity::class.java, bundle)
            }
            4, 5 -> {
                Utils.goCourseDetailActivity(this, itemId, "home_click")
            }
            1 -> {
                StartActivityUtil.start(this, SearchCourseActivity::class.java)
            }
        }
    }

    override fun onMoreClick(type: Int) {
        when (type) {
            // Type 7 starts MainActivity with type 1; a running MainActivity reading it in
            // onNewIntent switches to the Information tab. Other types are ignored.
            4 -> {
                StartActivityUtil.start(this, CateCourseActivity::class.java)
            }
            7 -> {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                StartActivityUtil.start(this, MainActivity::class.java, bundle)
            }
            5 -> {
                StartActivityUtil.start(this, PackageListActivity::class.java)
            }
        }
    }
}
