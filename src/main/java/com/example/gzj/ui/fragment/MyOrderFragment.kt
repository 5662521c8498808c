/*
 * Lists the user's orders for one tab, with pull-to-refresh, load-more paging, cancelling and
 * paying. Four presenters report to this one view: the list presenter calls success(List, Int),
 * the close presenter success(String), the confirm presenter success(OrderBean) and the status
 * presenter statusSuccess, while error and networkError are shared by all four. Paying runs as a
 * chain: the pay button opens BottomFragment to pick payType, the confirmed order opens
 * H5PayActivity (404), its OK result opens PayDialogFragment for a status check, and a paid status
 * opens PayStateActivity (405), whose result picks where to go next. initView must run before
 * loadData, because loading uses the presenters it creates. The EventBus registration held between
 * onCreate and onDestroy lets a posted DeleteOrderBean reload the list.
 */
package com.example.gzj.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.DeleteOrderBean
import com.example.gzj.model.entity.OrderBean
import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.presenter.ConfirmOrderPresenter
import com.example.gzj.presenter.OrderClosePresenter
import com.example.gzj.presenter.OrderListPresenter
import com.example.gzj.presenter.OrderStatusPresenter
import com.example.gzj.ui.activity.H5PayActivity
import com.example.gzj.ui.activity.OrderDetailActivity
import com.example.gzj.ui.activity.PayStateActivity
import com.example.gzj.ui.adapter.MyOrderAdapter
import com.example.gzj.ui.contract.ConfirmOrderContract
import com.example.gzj.ui.contract.OrderCloseContract
import com.example.gzj.ui.contract.OrderListContract
import com.example.gzj.ui.contract.OrderStatusContract
import com.example.gzj.util.Constants
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView
import com.example.gzj.widget.MyRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements every listener itself, so `this` is what gets passed to the adapter, the refresh
 * layout and all four presenters.
 */
class MyOrderFragment : BaseFragment(), OrderListContract.View, BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OrderCloseContract.View,
    BaseQuickAdapter.OnItemChildClickListener, ConfirmOrderContract.View, OrderStatusContract.View {
    private var loadView: LoadingView? = null

    private var presenter: OrderListPresenter? = null

    private var deletePresenter: OrderClosePresenter? = null

    private var orderPresenter: ConfirmOrderPresenter? = null

    private var statusPresenter: OrderStatusPresenter? = null

    /**
     * The tab index from the arguments, sent as the first argument of every list request; click
     * callbacks shadow it with the item position.
     */
    private var position = 0

    private var adapter: MyOrderAdapter? = null

    private var page = 1

    private var limit = 10

    private var totalPage = 1

    private val list: ArrayList<OrderDetailBean> = ArrayList()

    private var clickPosition = 0                                           // 点击的列表位置

    /**
     * Starts at 1, is overwritten from BottomFragment before the order request, and is forwarded
     * to H5PayActivity as "pay_type".
     */
    private var payType = 1                                                 // 支付类型

    override fun getLayoutId() = R.layout.fragment_my_order

    /**
     * Created once in initView with instance(1) and shown again for each OK 404 result.
     */
    private var dialogFragment: PayDialogFragment? = null

    fun instance(position: Int): MyOrderFragment {
        val fragment = MyOrderFragment()
        val bundle = Bundle()
        bundle.putInt("position", position)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Set only by success(OrderBean); the 404 and 405 handlers dereference it with !!, so they
     * rely on an order having been confirmed first.
     */
    private var orderBean: OrderBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = arguments!!.getInt("position")
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun loadData() {
        // Only the first load shows the dialog; later reloads through onRefresh rely on the swipe
        // indicator instead.
        dialog.show()
        load()
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        adapter = MyOrderAdapter(R.layout.item_my_order, list)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setOnItemClickListener(this)
        adapter!!.onItemChildClickListener = this
        adapter!!.setOnLoadMoreListener(this, view!!.findViewById(R.id.recycler_view))
        view!!.findViewById<MyRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)

        loadView = LoadingView(context)
        loadView!!.noData(R.mipmap.icon_no_order, R.string.no_order, R.string.no_order_tips, R.string.go_other)
        loadView!!.setBackgroundColor(resources.getColor(R.color.theme_bg_gray, null))
        loadView!!.setListener { Utils.goHomeFragment(activity!!, 0) }

        dialogFragment = PayDialogFragment().instance(1)

        presenter = OrderListPresenter()
        presenter!!.init(this)

        deletePresenter = OrderClosePresenter()
        deletePresenter!!.init(this)

        orderPresenter = ConfirmOrderPresenter()
        orderPresenter!!.init(this)

        statusPresenter = OrderStatusPresenter()
        statusPresenter!!.init(this)
    }

    private fun load() {
        presenter!!.load(position, page, limit)
    }

    override fun onRefresh() {
        // Resetting to 1 makes the next success replace the rows instead of appending to them.
        page = 1
        load()
    }

    /**
     * The close presenter's answer: after the message is shown, the list reloads from the first
     * page.
     */
    override fun success(data: String) {
        ToastUtil.showShortToast(context, data)
        onRefresh()
    }

    /**
     * The order is kept for the later result handlers, and request code 404 ties this launch to
     * the matching branch in onActivityResult.
     */
    override fun success(data: OrderBean) {
        orderBean = data
        dialog.dismiss()
        val bundle = Bundle()
        bundle.putInt("pay_type", payType)
        bundle.putParcelable("order", data)
        StartActivityUtil.start(activity!!, this, H5PayActivity::class.java, bundle, 404)
    }

    override fun statusSuccess(data: OrderDetailBean) {
        dialog.dismiss()
        dialogFragment!!.dismiss()
        // Status 1 only shows a message, status 2 opens the result screen under code 405, and any
        // other status just closes both dialogs.
        if (data.order_status == 1) {
            ToastUtil.showShortToast(context, "订单未支付完成")
        }
        else if (data.order_status == 2) {
            StartActivityUtil.start(activity!!, this, PayStateActivity::class.java, 405)
        }
    }

    override fun success(data: List<OrderDetailBean>, total: Int) {
        // Only an empty first page shows the empty view; an empty later page falls through and
        // appends nothing.
        if (data.isEmpty() && page == 1) {
            list.clear()
            adapter!!.notifyDataSetChanged()
            adapter!!.setEmptyView(loadView)

            dialog.dismiss()
            view!!.findViewById<MyRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            return
        }

        // The list presenter's total is used as a page count, compared with page in
        // onLoadMoreRequested.
        totalPage = total

        if (page == 1) {
            this.list.clear()
            this.list.addAll(data)
            adapter!!.setNewData(this.list)
            adapter!!.loadMoreComplete()

            if (totalPage == 1) {
                adapter!!.loadMoreEnd()
            }
        }
        else {
            adapter!!.addData(data)
            adapter!!.loadMoreComplete()
        }

        dialog.dismiss()
        view!!.findViewById<MyRefreshLayout>(R.id.refresh_layout).isRefreshing = false
    }

    override fun networkError() {
        dialog.dismiss()
        view!!.findViewById<MyRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        // The cancel, pay and status requests answer here too; only a page the footer asked for is
        // stepped back.
        if (adapter!!.isLoading) { page -= 1; adapter!!.loadMoreFail() }
    }

    override fun error(msg: String) {
        dialog.dismiss()
        view!!.findViewById<MyRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        // If page 3 fails while the footer is loading, page goes back to 2, so retrying the footer
        // asks for page 3 again.
        if (adapter!!.isLoading) { page -= 1; adapter!!.loadMoreFail() }
        ToastUtil.showShortToast(context, msg)
    }

    override fun onLoadMoreRequested() {
        // With total 2, the first footer request loads page 2; the next one finds 2 < 2 false and
        // ends the footer.
        if (page < totalPage) {
            page++
            presenter!!.load(position, page, limit)
        }
        else {
            adapter!!.loadMoreEnd()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val bundle = Bundle()
        // Here, position is the tapped row, not the tab field.
        bundle.putString("order_sn", list[position].order_sn)
        StartActivityUtil.start(activity!!, OrderDetailActivity::class.java, bundle)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view!!.id == com.example.lekai.vt.learning.R.id.bt_cancel_order) {
            // The order_sn is read from list[position] only when the user confirms, so a list
            // reloaded in between can shift which order is targeted.
            val fragment = MyDialogFragment().instance(Constants.DELETE_ORDER)
            fragment.show(childFragmentManager, "删除订单")
            fragment.setClickListener(object : MyDialogFragment.OnClickListener {
                override fun click() {
                    dialog.show()
                    deletePresenter!!.load(list[position].order_sn)
                }
            })
        }
        else if (view.id == com.example.lekai.vt.learning.R.id.bt_pay) {
            clickPosition = position
            val bottomFragment = BottomFragment().instance(Constants.ORDER_PAY)
            bottomFragment.show(childFragmentManager, "支付订单")
            bottomFragment.setClickListener(object : BottomFragment.OnClickListener {
                override fun onClick() {
                    dialog.show()
                    payType = bottomFragment.getPayType()
                    // The order is identified by goods_sn and the chosen payType; the confirm
                    // presenter answers in success(OrderBean).
                    orderPresenter!!.load(list[position].goods_sn, payType, "", 0)
                }
            })
        }
    }

    /**
     * MAIN mode runs the reload on the UI thread whatever thread posts the event. It reloads from
     * the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteOrderBean) {
        onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed screens change nothing; only RESULT_OK continues.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 404) {
            // The listener is set again each time; a click reshows the progress dialog and checks
            // the status of the kept order's order_sn.
            dialogFragment!!.show(childFragmentManager, "确认订单")
            dialogFragment!!.setOnButtonClickListener(object : PayDialogFragment.OnButtonClickListener {
                override fun onButtonClick(type: Int) {
                    dialog.show()
                    statusPresenter!!.load(orderBean!!.order_sn)
                }
            })
        }

        if (requestCode == 405) {
            // Reloads first, then routes by the "type" extra: 0 opens the course detail and 1 the
            // order detail, while any other value only reloads; data!! requires the result to
            // carry an intent.
            onRefresh()

            val type = data!!.getIntExtra("type", 0)

            when (type) {
                0 -> {
                    val bean = ClassDetailBean()
                    bean.goods_type = orderBean!!.goods_type
                    bean.goods_sn = orderBean!!.goods_sn
                    Utils.goCourseDetailActivity(activity!!, bean)
                }
                1 -> {
                    val bundle = Bundle()
                    bundle.putString("order_sn", orderBean!!.order_sn)
                    StartActivityUtil.start(activity!!, OrderDetailActivity::class.java, bundle)
                }
            }
        }
    }
}
