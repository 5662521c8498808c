/*
 * Shows a course's comments as a paged list and lets the user like or unlike each one. initView
 * sets up the RecyclerView adapter and two presenters, then asks for page 1. The list presenter
 * answers through success and the like presenter through likeSuccess, and failures from either
 * arrive in networkError and error. page, totalPage and list are shared state: onLoadMoreRequested
 * advances page, failures step it back, and an EventBus "10001" message restarts from page 1. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.CommentsBean
import com.example.gzj.presenter.CommentLikePresenter
import com.example.gzj.presenter.CommentsListPresenter
import com.example.gzj.ui.adapter.CourseCommentsAdapter
import com.example.gzj.ui.contract.CommentLikeContract
import com.example.gzj.ui.contract.CommentsListContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：课程总评论
 */
class CourseCommentsFragment : BaseFragment(), CommentsListContract.View,
    BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, CommentLikeContract.View {

    private lateinit var presenter: CommentsListPresenter       // 评论presenter
    private lateinit var likePresenter: CommentLikePresenter    // 点赞presenter
    private lateinit var adapter: CourseCommentsAdapter         // 适配器
    private lateinit var loadView: LoadingView                  // 空状态View

    /**
     * Index into list. It is written on each child click and read back in likeSuccess to update
     * that row.
     */
    private var clickPosition: Int = 0                          // 当前选中的position
    /**
     * Pages start at 1. totalPage starts at 1 and is replaced by total from each response that has
     * rows, so load-more only asks for pages 2..totalPage.
     */
    private var page: Int = 1                                   // 当前请求的页码
    private var limit: Int = 10                                 // 每页数量
    private var totalPage: Int = 1                              // 总页数
    private var goodSn: String = ""                             // 课程SN码
    /**
     * Stays -1 until onCreate reads the "id" argument, and is sent unchanged with every list
     * request.
     */
    private var detailId: Int = -1
    /**
     * The adapter is constructed over this list, and likeSuccess indexes it with adapter
     * positions, so rows changed there are the rows the adapter redraws.
     */
    private val list: MutableList<CommentsBean> = mutableListOf()           // 列表数据


    fun instance(goodsSn: String, libDetailsId: Int): CourseCommentsFragment {
        val bundle = Bundle()
        bundle.putString("goods_sn", goodsSn)
        bundle.putInt("id", libDetailsId)
        val fragment = CourseCommentsFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values come from the Bundle built in instance; the goods_sn string is asserted
        // non-null.
        this.goodSn = arguments!!.getString("goods_sn")!!
        this.detailId = arguments!!.getInt("id")
        // 注册事件分发
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_comments
    }

    override fun onDestroy() {
        super.onDestroy()
        // 反注册事件分发
        EventBus.getDefault().unregister(this)
    }

    /**
     * 功能：初始化组件
     */
    override fun initView() {
        presenter = CommentsListPresenter()
        presenter.init(this)

        loadView = LoadingView(context)
        // loadView is attached as the adapter's empty view only when the first page comes back
        // with no rows.
        loadView.noData(R.mipmap.icon_no_comment, R.string.no_comment, R.string.no_comment_tips, -1)

        // 配置LayoutManager
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        adapter = CourseCommentsAdapter(R.layout.item_comments, list)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setOnLoadMoreListener(this, getView()!!.findViewById(R.id.recycler_view))
        adapter.onItemChildClickListener = this

        // 点赞
        likePresenter = CommentLikePresenter()
        likePresenter.init(this)

        getView()!!.findViewById<LinearLayout>(R.id.ll_support).setOnClickListener {
            Utils.goSupportActivity(activity)
        }

        // 加载数据
        presenter.load(goodSn, detailId, page, limit)
    }

    /**
     * 功能：请求评论列表成功回调
     */
    override fun success(data: List<CommentsBean>, total: Int) {
        // An empty first page clears the list and shows loadView as the empty view.
        if (data.isNotEmpty() || page > 1) {
            // For example, with total 3, load-more next requests pages 2 and 3, and the request
            // after that ends the footer in onLoadMoreRequested.
            totalPage = total
            // Page 1 replaces the list, which is also the path taken after the "10001" refresh
            // resets page.
            if (page == 1) {
                list.clear()
                list.addAll(data)
                adapter.setNewData(list)
                adapter.loadMoreComplete()
                // 加载完成
                if (totalPage == 1) {
                    // With a single page in total, the footer switches to its end state at once.
                    adapter.loadMoreEnd()
                }
            } else {
                // Later pages are appended; the footer's end state is set by onLoadMoreRequested
                // once page reaches totalPage.
                adapter.addData(data)
                adapter.loadMoreComplete()
            }
        } else {
            list.clear()
            adapter.notifyDataSetChanged()
            adapter.emptyView = loadView
        }
    }

    /**
     * 功能请求点赞成功回调
     */
    override fun likeSuccess(data: String) {
        // Closes the dialog that onItemChildClick showed before sending the request.
        dialog.dismiss()
        // 根据当前点赞状态切换
        if (list[clickPosition].is_like != null && list[clickPosition].is_like == 0) {
            list[clickPosition].is_like = 1
            list[clickPosition].likes += 1
            ToastUtil.showShortToast(context, "点赞成功")
        } else {
            list[clickPosition].is_like = 0
            list[clickPosition].likes -= 1
            ToastUtil.showShortToast(context, "取消点赞成功")
        }
        // Only the tapped row is redrawn.
        adapter.notifyItemChanged(clickPosition)
    }

    override fun networkError() {
        dialog.dismiss()
        // The like requests answer here too; only a page the footer asked for is stepped back.
        if (adapter.isLoading) { page -= 1; adapter.loadMoreFail() }
    }

    /**
     * 功能：错误回调
     */
    override fun error(msg: String) {
        dialog.dismiss()
        // For example, if the request for page 3 fails, page goes back to 2, so the next load-more
        // request asks for page 3 again. The message is then shown as a toast.
        if (adapter.isLoading) { page -= 1; adapter.loadMoreFail() }
        ToastUtil.showShortToast(context, msg)
    }

    override fun onLoadMoreRequested() {
        // For example, with page 2 and totalPage 2, no request is sent and the footer switches to
        // its end state.
        if (page < totalPage) {
            page++
            presenter.load(goodSn, detailId, page, limit)
        } else {
            adapter.loadMoreEnd()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // 点赞
        clickPosition = position
        // Any other child id only overwrites clickPosition and sends nothing.
        if (view!!.id == R.id.ll_like) {
            dialog.show()
            // A null is_like is treated as liked, so delLike is sent. This must match the branch
            // in likeSuccess.
            if (list[position].is_like != null && list[position].is_like == 0) { // 当前状态就是未点赞
                likePresenter.load("addLike", list[position].id)
            } else {
                likePresenter.load("delLike", list[position].id)
            }

        }
    }

    /**
     * 功能：接收事件总线消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        // Other string events are ignored. Setting page back to 1 makes success replace the list
        // instead of appending to it.
        if (event == "10001") {
            page = 1
            presenter.load(goodSn, detailId, page, limit)
        }
    }

    /**
     * Left empty; the first load is started at the end of initView.
     */
    override fun loadData() {

    }
}
