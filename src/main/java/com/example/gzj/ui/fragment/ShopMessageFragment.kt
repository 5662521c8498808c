/*
 * Shows one paged list of shop messages: system messages when the "position" argument is 0, and
 * notices for any other value. initView wires the matching adapter, and each resume or
 * pull-to-refresh calls load, which asks that mode's presenter for page 1. The presenter replies
 * through one of the two success overloads, or through networkError, error or showFailed. Each of
 * these dismisses the dialog and stops the refresh spinner. The page and totalPage fields drive
 * load-more: it requests page + 1 until last_page is reached, and a failure rolls page back so the
 * same page is asked for again.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.MessageBean
import com.example.gzj.model.entity.NoticeBean
import com.example.gzj.model.entity.ShopMessageDataBean
import com.example.gzj.model.entity.ShopNoticeDataBean
import com.example.gzj.model.entity.UnreadNumBean
import com.example.gzj.presenter.ShopMessagePresenter
import com.example.gzj.presenter.ShopNoticePresenter
import com.example.gzj.ui.activity.ShopMessageDetailActivity
import com.example.gzj.ui.adapter.ShopMessageAdapter
import com.example.gzj.ui.adapter.ShopNoticeAdapter
import com.example.gzj.ui.contract.ShopMessageContract
import com.example.gzj.ui.contract.ShopNoticeContract
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView

import kotlinx.android.synthetic.main.fragment_shop_message.*
import org.greenrobot.eventbus.EventBus

class ShopMessageFragment: BaseFragment(),ShopMessageContract.View,
    ShopNoticeContract.View,BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener{
    private var messageAdapter: ShopMessageAdapter?=null
    private var noticeAdapter: ShopNoticeAdapter?=null
    /**
     * Copied from the arguments in onCreate and never changed afterwards, so one instance serves a
     * single mode.
     */
    private var position = 0
    private lateinit var messagePresenter: ShopMessagePresenter
    private lateinit var noticePresenter: ShopNoticePresenter
    private val messageList: MutableList<MessageBean> = java.util.ArrayList<MessageBean>()
    private val noticeList: MutableList<NoticeBean> = java.util.ArrayList<NoticeBean>()

    /**
     * Shared by both modes; page is the last page requested and totalPage is the last_page from
     * the most recent non-empty reply.
     */
    private var page = 1
    private var limit = 10
    private var totalPage = 1

    /**
     * Called on an existing instance, it returns a new fragment carrying position in its
     * arguments; onCreate depends on those arguments being set.
     */
    fun instance(position:Int):ShopMessageFragment{
        val fragment = ShopMessageFragment()
        val bundle = Bundle()
        bundle.putInt("position",position)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without arguments, for example without going
        // through instance.
        position = arguments!!.getInt("position")
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_message
    }

    /**
     * Reloads page 1 on every resume, so returning from the detail screen shows fresh data and
     * read state.
     */
    override fun onResume() {
        super.onResume()
        //页面刷新
        load()
    }

    override fun loadData() {
    }

    override fun initView() {
        messagePresenter = ShopMessagePresenter()
        messagePresenter.init(this)
        noticePresenter = ShopNoticePresenter()
        noticePresenter.init(this)

        val loadingView = LoadingView(context)
        recycler_view.layoutManager = LinearLayoutManager(context)
        // Only the notice adapter gets an item click listener, so system message rows open
        // nothing.
        if (position == 0){
            //系统消息
            loadingView.noData(R.mipmap.icon_no_message,R.string.no_message,
                R.string.no_message_tips,-1)
            messageAdapter = ShopMessageAdapter(R.layout.item_shop_notice,messageList)
            recycler_view.adapter = messageAdapter
            messageAdapter!!.setOnLoadMoreListener(this,recycler_view)
            messageAdapter!!.setEmptyView(loadingView)
        }else{
            //通知公告
            loadingView.noData(R.mipmap.icon_no_message,R.string.no_notice,
                R.string.no_message_tips,-1)
            noticeAdapter = ShopNoticeAdapter(R.layout.item_shop_notice, noticeList)
            recycler_view.adapter = noticeAdapter
            noticeAdapter!!.setOnLoadMoreListener(this,recycler_view)
            noticeAdapter!!.setOnItemClickListener(this)
            noticeAdapter!!.setEmptyView(loadingView)
        }

        refresh_layout.setOnRefreshListener(this)
        ll_support.setOnClickListener{
            Utils.goSupportActivity(activity)
        }
    }



    private fun load(){
        dialog.show()
        // A reload always starts from the first page; rows from earlier pages are replaced in
        // success.
        page  = 1
        if (position == 0){
            //系统消息
            messagePresenter.load(page,limit)
        }else{
            //通知公告
            noticePresenter.load(page,limit)

        }
    }

    override fun onRefresh() {
        //刷新
        load()
    }

    override fun success(data: ShopMessageDataBean) {
        dialog.dismiss()
        refresh_layout.setRefreshing(false)
        // The first UnreadNumBean argument marks the source (0 here, 1 for notices), and has_new
        // is sent as the count.
        EventBus.getDefault().post(UnreadNumBean(0,data.has_new.toInt()))
        // An empty or null list clears the rows and stops here, so the empty view shows.
        if (data.data.isNullOrEmpty()){
            //空
            messageList.clear()
            messageAdapter!!.notifyDataSetChanged()
            return
        }
        // last_page bounds onLoadMoreRequested; for example, with last_page 3, requests stop after
        // page 3.
        totalPage = data.last_page.toInt()
        if (page == 1){
            messageList.clear()
            messageList.addAll(data.data)
            messageAdapter!!.setNewData(messageList)
            messageAdapter!!.loadMoreComplete()
            // A single page means there is nothing more to fetch, so the footer is ended right
            // away instead of waiting for a scroll.
            if (totalPage == 1){
                messageAdapter!!.loadMoreEnd()    //不腳加載更多
            }
        }else{
            messageAdapter!!.addData(data.data)
            messageAdapter!!.loadMoreComplete()
        }
    }

    override fun success(data: ShopNoticeDataBean) {
        dialog.dismiss()
        refresh_layout.setRefreshing(false)
        //通知刷新顶部我的页面数量
        EventBus.getDefault().post(UnreadNumBean(1,data.has_new_at.toInt()))
        if (data.data.isNullOrEmpty()){
            //空
            noticeList.clear()
            noticeAdapter!!.notifyDataSetChanged()
            return
        }
        totalPage = data.last_page.toInt()
        if (page == 1){
            noticeList.clear()
            noticeList.addAll(data.data)
            noticeAdapter!!.setNewData(noticeList)
            noticeAdapter!!.loadMoreComplete()
            if (totalPage == 1){
                noticeAdapter!!.loadMoreEnd()    //不腳加載更多
            }
        }else{
            noticeAdapter!!.addData(data.data)
            noticeAdapter!!.loadMoreComplete()
        }

    }


    override fun networkError() {
        dialog.dismiss()
        refresh_layout.setRefreshing(false)
        // Only a load-more call fails with page > 1. Stepping back means the retry asks for the
        // same page: if page 2 fails, page returns to 1 and the next request is again page 2.
        if (page > 1) { page -= 1; (if (position == 0) messageAdapter else noticeAdapter)!!.loadMoreFail() }

    }

    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.setRefreshing(false)
        if (page > 1) { page -= 1; (if (position == 0) messageAdapter else noticeAdapter)!!.loadMoreFail() }
        ToastUtil.showShortToast(context,msg)
    }

    /**
     * Unlike error, this neither rolls back page nor shows a toast.
     */
    override fun showFailed(msg: String) {
        dialog.dismiss()
        refresh_layout.setRefreshing(false)

    }

    override fun onLoadMoreRequested() {
        // page < totalPage decides the branch: with page 2 and totalPage 2, the footer is ended
        // and no request is made.
        if (position == 0){
            //系统
            if (page < totalPage){
                page++
                //加载下一页数据
                messagePresenter.load(page,limit)
            }else{
                //不腳加載更多
                messageAdapter!!.loadMoreEnd()
            }
        }else{
            //通知
            if (page < totalPage){
                page++
                //加载下一页数据
                noticePresenter.load(page,limit)
            }else{
                //不腳加載更多
                noticeAdapter!!.loadMoreEnd()
            }
        }
    }

    /**
     * The position parameter shadows the field here and indexes noticeList, which this listener is
     * only attached to.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val bundle = Bundle()
        // The notice id is converted to Int and passed under "id" to the detail screen.
        bundle.putInt("id",noticeList[position].id.toInt())
        StartActivityUtil.start(activity,ShopMessageDetailActivity::class.java,bundle)

    }
}
