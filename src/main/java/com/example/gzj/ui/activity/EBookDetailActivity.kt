/*
 * Loads an e-book's detail using the goods number from the "id" extra, then fills the header, the
 * join/remove button and two tabs (introduction and directory) when BookDetailPresenter calls
 * success. The activity is the view for three presenters: detail loading, join toggling through
 * UserFollowPresenter and sharing through BookSharePresenter. EventBus events also reach it, and
 * these reopen the mini-program or trigger the share load. detailBean, followState, followNeedId
 * and miniPath are set only in success, so click handlers used before it returns see their
 * defaults. The join, read and share actions each send the user to login when the stored token is
 * empty.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.BookShareBean
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.OpenMiniProgramBean
import com.example.gzj.presenter.BookDetailPresenter
import com.example.gzj.presenter.BookSharePresenter
import com.example.gzj.presenter.UserFollowPresenter
import com.example.gzj.ui.contract.BookDetailContract
import com.example.gzj.ui.contract.BookShareContract
import com.example.gzj.ui.contract.UserFollowContract
import com.example.gzj.ui.fragment.BookDirectoryFragment
import com.example.gzj.ui.fragment.BookIntroduceFragment
import com.example.gzj.ui.fragment.ShareFragment
import com.example.gzj.util.LinkToJump
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import kotlinx.android.synthetic.main.activity_e_book_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EBookDetailActivity : BaseActivity(), BookDetailContract.View, UserFollowContract.View,BookShareContract.View {

    private var followPresenter: UserFollowPresenter? = null
    private var detailBean: ClassDetailBean? = null
    /**
     * Copied from is_follow in success, then switched between 0 and 1 by followSuccess after each
     * successful toggle.
     */
    private var followState = 0
    private var sharePresenter: BookSharePresenter? = null
    /**
     * The book's numeric id from the detail response, sent with the join request; it stays 0 until
     * success runs.
     */
    private var followNeedId = 0

    private var goodSn = ""
    /**
     * Filled from routine_read_page; "&index=N" is appended directly to it when opening the
     * mini-program.
     */
    private var miniPath = ""

    override fun getLayoutId() = R.layout.activity_e_book_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy ties the EventBus subscriptions to the
        // activity's lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // The !! throws if the screen was started without an "id" extra.
        goodSn = intent.getStringExtra("id")!!
        iv_book_bg.setColorFilter(Color.parseColor(Utils.getThemeColor(context)))
        tv_counts.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        Utils.setViewColor(tv_start_read, Utils.getThemeColor(context))



        val detailPresenter = BookDetailPresenter()
        detailPresenter.init(this)

        followPresenter = UserFollowPresenter()
        followPresenter!!.init(this)

        sharePresenter = BookSharePresenter()
        sharePresenter?.init(this)

        // The loading dialog is dismissed by success, error or networkError, whichever arrives.
        dialog.show()
        detailPresenter.load(goodSn)

        ll_add.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {//未登录
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            // The same load call serves both joining and removing; the local state is flipped
            // afterwards in followSuccess based on followState.
            followPresenter!!.load("ebook", followNeedId, goodSn)
        }

        tv_start_read.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {//未登录
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }

            // Reading always starts at index=0, while the mini-program event passes its own
            // orderBy as the index.
            LinkToJump.openMiniProgram(PrefUtil.getRoutineId(context), "$miniPath&index=0", context)
        }

        ll_share.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {//未登录
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }

            // Appended to h5_link to form the share link. detailBean!! throws if share is tapped
            // before success has run.
            val query = "&goods_type=10&open_type=1&goods_sn=$goodSn"
            val shareFragment = ShareFragment()
            shareFragment.newInstance(detailBean!!.h5_link + query, detailBean!!.goods_name,
                detailBean!!.thumb, 10
            ).show(supportFragmentManager, "分享")
        }
    }

    private fun initSlideTab(content: String) {
        //初始化tab
        val titleArr = arrayOf(getString(R.string.introduce), getString(R.string.directory))

        val fragments = ArrayList<Fragment>()
        fragments.add(BookIntroduceFragment.newInstance(content))
        fragments.add(BookDirectoryFragment.newInstance(goodSn))

        sliding_tab.setViewPager(view_pager, titleArr, this, fragments)
        // A limit of 2 keeps both tab pages alive, so switching tabs does not recreate either
        // fragment.
        view_pager.offscreenPageLimit = 2

        sliding_tab.setIndicatorColor(Color.parseColor(Utils.getThemeColor(context)))
        sliding_tab.setTextSelectColor(getColor(R.color.color_black))
    }

    private fun addUi() {
        // When joined, the button gets weight 1.1 instead of the 1 used by notAddUi. Both use an
        // 8dp start margin converted to pixels.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.1f)
        layoutParams.marginStart = Utils.dip2px(context, 8f)
        ll_add.layoutParams = layoutParams
    }

    private fun notAddUi() {
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        layoutParams.marginStart = Utils.dip2px(context, 8f)
        ll_add.layoutParams = layoutParams
    }

    override fun success(data: ClassDetailBean) {
        dialog.dismiss()
        detailBean = data

        setToolBarTitle(data.goods_name)

        miniPath = data.routine_read_page

        followNeedId = data.id

        GlideUtil.load(context, data.thumb, iv_img)
        tv_title.text = data.goods_name
        tv_author.text = data.author
        tv_counts.text = "${data.read_count}次阅读"

        followState = data.is_follow
        // Any is_follow other than 1 is shown as not joined.
        if (data.is_follow!=1) {
            iv_follow.setImageResource(R.mipmap.icon_book_add)
            tv_follow.text = getString(R.string.add_book)

            notAddUi()
        } else {
            iv_follow.setImageResource(R.mipmap.icon_book_tick)
            tv_follow.text = "已加入"

            addUi()
        }

        //初始化tab
        initSlideTab(data.content)
    }

    override fun followSuccess(data: String) {
        dialog.dismiss()

        var msg = data
        // If followState is 0, the toggle just joined the book; otherwise it removed it. The
        // server message is shown unless a book title is stored in preferences, in which case a
        // join or remove message built from that title replaces it.
        if (followState == 0) {
            iv_follow.setImageResource(R.mipmap.icon_book_tick)
            tv_follow.text = "已加入"
            followState = 1

            if (PrefUtil.getBookTitle(context).isNotEmpty()) {
                msg = "加入${PrefUtil.getBookTitle(context)}成功"
            }

            addUi()
        } else {
            iv_follow.setImageResource(R.mipmap.icon_book_add)
            tv_follow.text = getString(R.string.add_book)
            followState = 0

            if (PrefUtil.getBookTitle(context).isNotEmpty()) {
                msg = "移除${PrefUtil.getBookTitle(context)}成功"
            }

            notAddUi()
        }
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * The share result and share errors are ignored, with no UI change or toast.
     */
    override fun shareSuccess(data: String) {

    }

    override fun shareError(msg: String) {

    }

    /**
     * Network failures only close the dialog and show no message.
     */
    override fun networkError() {
        dialog.dismiss()
    }

    override fun followError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * 小程序打开返回事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OpenMiniProgramBean) {
        //打开小程序
        LinkToJump.openMiniProgram(
            PrefUtil.getRoutineId(context),
            "$miniPath&index=${event.orderBy}",
            context
        )
    }

    /**
     * A BookShareBean event starts the share request for the current goods number. The
     * OpenMiniProgramBean handler above reopens the mini-program at the event's orderBy index
     * using the same miniPath.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BookShareBean) {
        sharePresenter?.load(goodSn)
    }
}
