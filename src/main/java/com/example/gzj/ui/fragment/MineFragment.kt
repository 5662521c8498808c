/*
 * The fragment shows the user's profile center: avatar, name, phone, points, VIP state, a daily
 * sign-in button and a horizontal row of recent study records. initView wires the views and
 * creates both presenters. loadData, onRefresh and onMessageEvent call presenter, which is only
 * assigned in initView, so initView must run first. A profile load ends in success(UserDataBean),
 * which fills the UI and caches the bean. A sign-in ends in success(String), which marks the day
 * signed and adds the award to the cached points. Most entry rows check the stored token first and
 * send guests to the login screen.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.LoginStateBean
import com.example.gzj.model.entity.UserDataBean
import com.example.gzj.presenter.SignPresenter
import com.example.gzj.presenter.UserCenterPresenter
import com.example.gzj.ui.activity.ClassScheduleActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.MyCollectionActivity
import com.example.gzj.ui.activity.MyIntegralActivity
import com.example.gzj.ui.activity.MyOrderActivity
import com.example.gzj.ui.activity.MyQuestionActivity
import com.example.gzj.ui.activity.SettingActivity
import com.example.gzj.ui.activity.ShopMessageActivity
import com.example.gzj.ui.activity.StudyRecordActivity
import com.example.gzj.ui.activity.VipActivity
import com.example.gzj.ui.adapter.MineRecordAdapter
import com.example.gzj.ui.contract.SignContract
import com.example.gzj.ui.contract.UserCenterContract
import com.example.gzj.util.LinkToJump
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.goodview.GoodView

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description: 个人中心
 */
class MineFragment : BaseFragment(),
    UserCenterContract.View, SwipeRefreshLayout.OnRefreshListener,
    SignContract.View,BaseQuickAdapter.OnItemClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_mine
    private lateinit var presenter: UserCenterPresenter
    private lateinit var signPresenter: SignPresenter
    /**
     * The sign-in flag is 0 while today is unsigned. It is copied from the profile data and set to
     * 1 after a successful sign-in, and the ll_sign click handler only sends a request while it is
     * 0.
     */
    private var isSign = 0

    /**
     * This holds the last profile loaded. success(String) needs it for the current point total,
     * and it stays null until the first profile load succeeds.
     */
    private var userData :UserDataBean ?= null

    /**
     * This is the mobile number from the last profile load, passed to the settings screen under
     * the key "phone". It is empty before any load, and null if the server sent none.
     */
    private var phone : String? = ""

    /**
     * This same list instance is handed to MineRecordAdapter, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private val list = mutableListOf<ClassDetailBean>()
    private lateinit var adapter: MineRecordAdapter


    @Subscribe
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment stays registered from onCreate until onDestroy, and onMessageEvent receives
        // LoginStateBean posts in that window.
        EventBus.getDefault().register(this)
    }

    @Subscribe
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun loadData() {
        // Without a token no request is made, so the progress dialog is not shown for guests.
        if (!TextUtils.isEmpty(PrefUtil.getToken(context))){
            dialog.show()
            presenter.load()
        }

        // A book title saved in preferences replaces the default study_book label.
        if (PrefUtil.getBookTitle(context).isNotEmpty()){
            tv_e_book.text = PrefUtil.getBookTitle(context)
        }else{
            tv_e_book.text = context.getString(R.string.study_book)
        }
    }

    override fun initView() {
        tv_top_title.text = getString(R.string.user_center)
        refresh_layout.setOnRefreshListener(this)
        if (TextUtils.isEmpty(PrefUtil.getToken(context))) {
            //游客
            noLoginUi()
        }

        recycler_record.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        adapter = MineRecordAdapter(R.layout.item_mine_study_record,list)
        recycler_record.adapter = adapter

        adapter.onItemClickListener = this

        presenter = UserCenterPresenter()
        presenter.init(this)

        signPresenter = SignPresenter()
        signPresenter.init(this)

        // The compact top bar appears once the scroll offset passes 150. For example, 151 shows it
        // and 150 hides it again.
        scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> //滚动高度
            if (scrollY > 150) {
                rl_top.visibility = View.VISIBLE
            } else {
                rl_top.visibility = View.GONE
            }
        })

        ll_sign.setOnClickListener(View.OnClickListener{
            // A sign-in request goes out only when a token exists and today is still unsigned. Its
            // result comes back through success(String).
            if (!TextUtils.isEmpty(PrefUtil.getToken(context)) && isSign==0) {
                dialog.show()
                signPresenter.load()
            }else{
                StartActivityUtil.start(activity, LoginActivity::class.java)
            }
        })

        tv_look_more.setOnClickListener(View.OnClickListener{
            if (TextUtils.isEmpty(PrefUtil.getToken(context))) {
                StartActivityUtil.start(activity, LoginActivity::class.java)
            }else{
                StartActivityUtil.start(activity, VipActivity::class.java)
            }
        })

        //消息
        rl_message.setOnClickListener {
            if (TextUtils.isEmpty(PrefUtil.getToken(context))) {
                StartActivityUtil.start(activity, LoginActivity::class.java)
            }else{
                StartActivityUtil.start(activity, ShopMessageActivity::class.java)
            }
        }

        //设置
        rl_setting.setOnClickListener {
            if (TextUtils.isEmpty(PrefUtil.getToken(context))) {
                StartActivityUtil.start(activity, LoginActivity::class.java)
            }else{
                val bundle = Bundle()
                // Before any profile load this passes the initial empty value, or null if the
                // profile had no mobile.
                bundle.putString("phone",phone)
                StartActivityUtil.start(activity, SettingActivity::class.java,bundle)
            }
        }

        //我的收藏
        rl_collection.setOnClickListener {
            // This token check repeats in the rows below. Guests go to Utils.goLoginActivity and
            // the return skips the target screen.
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(activity)
                return@setOnClickListener
            }
            StartActivityUtil.start(activity, MyCollectionActivity::class.java)
        }

        //客服支持
        ll_support.setOnClickListener {
            Utils.goSupportActivity(activity)
        }

        rl_study_record.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(activity)
                return@setOnClickListener
            }
            StartActivityUtil.start(activity, StudyRecordActivity::class.java)
        }


        rl_order.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(activity)
                return@setOnClickListener
            }
            StartActivityUtil.start(activity, MyOrderActivity::class.java)
        }

        rl_integral.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(activity)
                return@setOnClickListener
            }
            StartActivityUtil.start(activity, MyIntegralActivity::class.java)
        }

        rl_class_schedule.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(activity)
                return@setOnClickListener
            }
            StartActivityUtil.start(activity, ClassScheduleActivity::class.java)
        }

        rl_question_bank.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(activity)
                return@setOnClickListener
            }
            StartActivityUtil.start(activity, MyQuestionActivity::class.java)
        }

        //小程序
        rl_e_book.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(activity)
                return@setOnClickListener
            }
            // This opens the mini program at the ebook page, using the routine id stored in
            // preferences.
            LinkToJump.openMiniProgram(
                PrefUtil.getRoutineId(context),
                "/pages/ebook/my/index",
                context
            )
        }

        Utils.setViewColor(tv_login, Utils.getThemeColor(context))
        tv_login.setOnClickListener {
            StartActivityUtil.start(activity,LoginActivity::class.java)
        }

    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        if (!TextUtils.isEmpty(PrefUtil.getToken(context))){
            dialog.show()
            presenter.load()
        }else{
            // No request will finish for a guest, so the spinner is stopped here or it would keep
            // spinning.
            refresh_layout.isRefreshing = false
        }

    }

    /**
     * 没有登录
     */
    private fun noLoginUi() {
        // This resets only the widgets. userData, phone, isSign and the record list keep their old
        // values, and the record row is hidden rather than cleared.
        iv_head.setImageResource(R.mipmap.icon_head_default)
        tv_name.text = "游客"
        tv_phone.text = "未登录"
        tv_login.visibility = View.VISIBLE
        ll_sign.visibility = View.GONE
        tv_time.text = ""
        tv_integer_count.text = ""
        iv_vip.visibility = View.GONE
        tv_look_more.text = getString(R.string.go_open_vip)
        recycler_record.visibility = View.GONE
    }

    override fun success(data: String) {
        // This is the sign-in result, and data is the awarded points as a decimal string. GoodView
        // floats that text above ll_sign, and ll_sign is disabled to block a second tap.
        dialog.dismiss()
        ll_sign.isEnabled = false
        tv_sign_state.text = getString(R.string.signed)
        tv_sign_state.setTextColor(context.getColor(R.color.color_999))
        iv_sign_state.setTextColor(context.getColor(R.color.color_999))
        GoodView(context).apply {
            setText(data)
            show(ll_sign)
        }

        // Setting the flag here matches the disabled button, so a later click cannot start another
        // sign-in.
        isSign = 1

        // Only a positive award changes the points label. For example, with point 120 and data "5"
        // it shows 125. Without an earlier profile load there is no total to add to.
        if (Integer.parseInt(data) > 0 && userData != null) {
            tv_integer_count.text = (userData!!.point!! + Integer.parseInt(data)).toString()
        }
    }

    override fun success(data: UserDataBean) {
        dialog.dismiss()
        // Both the dialog and the pull spinner are closed, because this result can come from
        // loadData, onRefresh or a login event.
        refresh_layout.isRefreshing = false

        userData = data

        //用户头像
        GlideUtil.loadHead(context, data.avatar, iv_head)
        var name = data.nickname
        // A nickname longer than 7 characters is cut. For example, "abcdefghij" becomes
        // "abcdefg...". Names of 7 or fewer characters, and null or empty names, pass through
        // unchanged.
        name = if (!name.isNullOrEmpty()) {
            if (name.length > 7) {
                name.substring(0, 7) + "..."
            } else {
                name
            }
        } else {
            name
        }
        tv_name.text = name

        phone =  data.mobile

        if (TextUtils.isEmpty(data.mobile)){
            tv_phone.visibility = View.GONE
        }else{
            tv_phone.visibility = View.VISIBLE
            tv_phone.text = data.mobile
        }

        // A point total of 0 shows an empty label rather than "0".
        if (data.point != 0) {
            tv_integer_count.text = data.point.toString()
        } else {
            tv_integer_count.text = ""
        }

        // The VIP badge and expiry date show only for is_vip 1. The expired check below runs
        // afterwards, so is_expired 1 overrides the icon and the date text.
        if (data.is_vip == 1) {
            iv_vip.visibility = View.VISIBLE
            tv_time.visibility = View.VISIBLE
            iv_vip.setImageResource(R.mipmap.icon_vip_light)
            tv_time.text = data.expire_time + "到期"
            tv_look_more.text= context.getString(R.string.look_more)
        }else{
            iv_vip.visibility = View.GONE
            tv_time.visibility = View.GONE
        }

        //过期了
        if (data.is_expired == 1) {
            iv_vip.visibility = View.VISIBLE
            tv_time.visibility = View.VISIBLE
            tv_time.text = data.expire_time + "已过期"
            iv_vip.setImageResource(R.mipmap.icon_vip_no_color)
        }



        // When is_show_vip is 0, the VIP card is shown only to current VIPs, with its link text
        // cleared and disabled. Any other value always shows the card and enables the link.
        if(data.is_show_vip==0){
            if (data.is_vip==1){
                rl_vip.visibility = View.VISIBLE
                tv_look_more.text=""
                tv_look_more.isEnabled=false
            }else{
                rl_vip.visibility = View.GONE
            }

        }else{
            tv_look_more.isEnabled=true
            rl_vip.visibility = View.VISIBLE
        }

        tv_login.visibility = View.GONE
        ll_sign.visibility = View.VISIBLE
        // The server's sign state drives both the flag and the button. An enabled, black label
        // means unsigned, and a disabled, grey label means signed.
        isSign = data.is_sign!!
        if (isSign == 0) {
            ll_sign.isEnabled = true
            tv_sign_state.text = getString(R.string.sign)
            tv_sign_state.setTextColor(context.getColor(R.color.color_black))
            iv_sign_state.setTextColor(context.getColor(R.color.color_black))
        } else {
            ll_sign.isEnabled = false
            tv_sign_state.text = getString(R.string.signed)
            tv_sign_state.setTextColor(context.getColor(R.color.color_999))
            iv_sign_state.setTextColor(context.getColor(R.color.color_999))
        }

        // An empty or null record list only hides the row. The previous items stay in list and the
        // adapter.
        if (data.list.data==null||data.list.data.size==0){
            recycler_record.visibility= View.GONE
        }else{
            recycler_record.visibility= View.VISIBLE
            list.clear()
            list.addAll(data.list.data)
            adapter.notifyDataSetChanged()
        }
    }

    override fun networkError() {
        // A network error and showFailed only close the progress UI. Only error shows its message
        // as a toast.
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context,msg)
    }

    override fun showFailed(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    /**
     * MAIN delivery lets the handler touch views. State 0 switches to the guest UI, and any other
     * state reloads the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(stateBean: LoginStateBean) {
        //处理事件
        if (stateBean.state == 0) {
            noLoginUi()
        }else{
            dialog.show()
            presenter.load()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The position indexes the same list the adapter displays, so the clicked record is passed
        // to the course detail screen.
        Utils.goCourseDetailActivity(activity,list[position])
    }
}
