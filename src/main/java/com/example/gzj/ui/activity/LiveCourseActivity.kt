/*
 * Shows a live course's detail page and sends the user into its live room or its playback.
 * initView wires the views and presenters, then load() asks ClassDetailPresenter for the course.
 * Each presenter answers through one of the contract callbacks overridden here, and
 * success(ClassDetailBean) stores detailBean and builds the tabs, teacher strip and bottom bar
 * from it. A play request goes through checkBeforePlay, then getLivePath, then
 * success(LivePathBean), which opens the room. Opening a room starts a study timer, and onResume
 * closes that timer by posting the elapsed seconds.
 */
package com.example.gzj.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.baijiayun.groupclassui.InteractiveClassUI
import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.videoplayer.ui.playback.PBRoomUI
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.live.rtc.LiveOneToMultiNativeActivity
import com.example.gzj.model.entity.AudioPlayType
import com.example.gzj.model.entity.BottomDirectoryItemBean
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.DirectoryDataBean
import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.model.entity.LivePathBean
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.presenter.AddStudyPresenter
import com.example.gzj.presenter.ClassDetailPresenter
import com.example.gzj.presenter.CourseDirectoryPresenter
import com.example.gzj.presenter.InfoCollectionPresenter
import com.example.gzj.presenter.LiveFreeApplyPresenter
import com.example.gzj.presenter.LivePathPresenter
import com.example.gzj.presenter.LiveRemindPresenter
import com.example.gzj.presenter.ParentInfoCollectionPresenter
import com.example.gzj.presenter.UserFollowPresenter
import com.example.gzj.ui.contract.AddStudyContract
import com.example.gzj.ui.contract.ClassDetailContract
import com.example.gzj.ui.contract.CourseDirectoryContract
import com.example.gzj.ui.contract.InfoCollectionContract
import com.example.gzj.ui.contract.LiveFreeApplyContract
import com.example.gzj.ui.contract.LivePathContract
import com.example.gzj.ui.contract.LiveRemindContract
import com.example.gzj.ui.contract.ParentInfoCollectionContract
import com.example.gzj.ui.contract.UserFollowContract
import com.example.gzj.ui.fragment.CourseCommentsFragment
import com.example.gzj.ui.fragment.CourseDetailFragment
import com.example.gzj.ui.fragment.CourseListScheduleFragment
import com.example.gzj.ui.fragment.DirectoryBottomFragment
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.ui.fragment.PayDialogFragment
import com.example.gzj.ui.fragment.PublishCommentFragment
import com.example.gzj.ui.fragment.RecommendFragment
import com.example.gzj.ui.fragment.ShareFragment
import com.example.gzj.ui.fragment.TeacherListFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.FontIconView
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

/**
 * Acts as the view for nine presenters and as the listener for three fragments. Several contracts
 * share the callback names success, error and networkError, so the parameter type decides which
 * override Kotlin binds. The success(String) override is an empty catch-all.
 */
class LiveCourseActivity : BaseActivity(), ClassDetailContract.View,
    TeacherListFragment.OnTeacherClickListener,
    InfoCollectionContract.View,
    UserFollowContract.View,
    PublishCommentFragment.DismissListener,
    LiveRemindContract.View,
    LivePathContract.View,
    ParentInfoCollectionContract.View,
    CourseDirectoryContract.View,
    AddStudyContract.View,
    LiveFreeApplyContract.View,
    CourseListScheduleFragment.OnLiveRoomClickListener {
    
    /**
     * Goods serial of this course, read from the "id" extra. It is passed as the course key to the
     * detail, form, follow, remind, apply, path and study presenters, and as good_sn to the order
     * and form screens.
     */
    private var id = ""
    
    private lateinit var presenter: ClassDetailPresenter
    private lateinit var infoPresenter: InfoCollectionPresenter

    /**
     * Stays null until the detail response arrives. Click handlers that can fire early test for
     * null. Callbacks that only run after a detail-based action (path, follow, study record)
     * dereference it with !!.
     */
    private var detailBean: ClassDetailBean? = null
    private lateinit var followPresenter: UserFollowPresenter
    private var dialogFragment: PublishCommentFragment? = null
    private var shareDialog: ShareFragment? = null
    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so the delayed close in onDismiss runs on the UI thread.
     */
    private val handler = Handler()
    /**
     * This course's own form, filled by success(InformationCollectionBean). checkBeforePlay
     * refuses to continue while it is null, except for the must-buy branch.
     */
    private var collectBean: InformationCollectionBean? = null
    /**
     * Set to 1 only by getSystemCurrentTime when a room is opened. onResume resets it to 0 as it
     * posts the elapsed time, so each room visit is reported once.
     */
    private var isRecord = 0//0停止记录，1开始记录
    /**
     * When 1, a RESULT_OK return from the form screen continues straight into getLivePath. The
     * collection-row click sets it back to 0, so editing from that row only reloads the form.
     */
    private var collectIsUser = 0//1表示从观看前的信息收集弹窗跳转
    /**
     * initView overwrites this with the "open_type" extra and falls back to 0, not 1. A value
     * other than 1 or 2 makes checkBeforePlay and addStudyRecord do nothing.
     */
    private var openType = 1//1单品 2大课
    /**
     * Chooses which form onActivityResult reloads after an edit. 0 reloads this course's form
     * through infoPresenter, and 1 reloads the parent form through parentInfoPresenter. The choice
     * is set by the dialog in checkCollectMust.
     */
    private var doneType = 0//0单品0，大课1
    private lateinit var pathPresenter: LivePathPresenter
    private lateinit var parentInfoPresenter: ParentInfoCollectionPresenter
    /**
     * Key of the parent course. Every openType 2 path asserts it with !!, so that mode needs the
     * "parent_id" extra.
     */
    var parentId: String? = ""
    /**
     * Form of the parent course, loaded only when openType is 2. In that mode checkBeforePlay
     * requires it.
     */
    var parentCollectBean: InformationCollectionBean? = null
    private lateinit var applyPresenter: LiveFreeApplyPresenter
    /**
     * Directory list of the parent course. Until it arrives, the directory button shows a toast
     * instead of the bottom sheet.
     */
    private var directoryBean: DirectoryDataBean? = null
    /**
     * Wall-clock millisecond timestamp taken when a room was opened. onResume subtracts it from
     * the current time to get the study duration.
     */
    private var startLongTime: Long = 0
    /**
     * selfLiveId, selfLiveStatus and selfLiveJoinOpen keep the course's own room values.
     * onLiveRoomClick overwrites the same fields in detailBean with a schedule item's values, and
     * the live-button click copies these three back before playing.
     */
    private var selfLiveId: Int = 0//自身直播间id
    private var selfLiveStatus: Int = 0//自身直播状态，1直播中，2未开始，3已结束，4回放
    private var selfLiveJoinOpen: Int = 0//自身直播是否可以加入直播间
    private lateinit var studyPresenter: AddStudyPresenter
    /**
     * Order matters here. Intent extras are read first, because every presenter call below uses
     * id, openType and parentId. All presenters are created before load() sends the detail
     * request, so any callback finds its presenter initialised.
     */
    override fun initView() {
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        id = intent.getStringExtra("id")
        openType = intent.getIntExtra("open_type", 0)
        parentId = intent.getStringExtra("parent_id")
        setToolBarTitle(intent.getStringExtra("title"))
        // The parent form request runs only in big-course mode. Without it parentCollectBean stays
        // null, which checkBeforePlay treats as a failed load.
        if (openType == 2) {
            parentInfoPresenter = ParentInfoCollectionPresenter()
            parentInfoPresenter.init(this)
            parentInfoPresenter.load(parentId!!)//大课报名信息
        }
        presenter = ClassDetailPresenter()
        presenter.init(this)
        studyPresenter = AddStudyPresenter()
        studyPresenter.init(this)
        findViewById<TextView>(R.id.tv_unit).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<FontIconView>(R.id.tv_teacher_tag).setTextColor(
            Color.parseColor(
                Utils.getThemeColor(
                    context
                )
            )
        )
        findViewById<FontIconView>(R.id.info_tag).setTextColor(
            Color.parseColor(
                Utils.getThemeColor(
                    context
                )
            )
        )
        findViewById<LinearLayout>(R.id.ll_buy).setBackgroundResource(R.drawable.rounded_line_bg_20dp)
        (findViewById<View>(R.id.ll_buy).background as GradientDrawable).setColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<Button>(R.id.bt_live_start).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        // Prefixes "#33" to the secondary colour's hex digits to form an ARGB string with alpha
        // 0x33, about 20 percent opacity. For example "#FF8800" becomes "#33FF8800".
        Utils.setViewColor(findViewById<Button>(R.id.bt_live_start), "#33" + Utils.getSecondColor(context).replace("#", ""))
        findViewById<TextView>(R.id.tv_teacher_text).text = "直播讲师"
        infoPresenter = InfoCollectionPresenter()
        infoPresenter.init(this)
        infoPresenter.load(id)
        //直播通知
        val remindPresenter = LiveRemindPresenter()
        //直播通知
        remindPresenter.init(this)
        // The remind presenter above is a local value. Only the bt_live_start click lambda
        // captures it, so it lives as long as that listener.
        followPresenter = UserFollowPresenter()
        followPresenter.init(this)
        applyPresenter = LiveFreeApplyPresenter()
        applyPresenter.init(this)
        //收藏
        findViewById<LinearLayout>(R.id.ll_collection).setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
            } else {
                if (detailBean == null) {
                    ToastUtil.showShortToast(context, "课程信息获取失败")
                } else {
                    dialog.show()
                    // One request toggles the favourite. followSuccess then flips is_follow and
                    // the icon locally from the value held before the call, so no detail reload is
                    // needed.
                    followPresenter.load("goods", detailBean!!.id, id)
                }
            }
        }
        //立即开通
        findViewById<RelativeLayout>(R.id.rl_vip_free).setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
            } else {
                // Opening the VIP screen needs only a login token. It does not depend on
                // detailBean.
                StartActivityUtil.start(this, VipActivity::class.java)
            }
        }
        //信息收集
        findViewById<RelativeLayout>(R.id.rl_information_collect).setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
            } else if (null == collectBean!!.info || collectBean!!.info.isEmpty()) {
                ToastUtil.showShortToast(context, "获取信息收集失败")
            } else {
                // A manual edit from the collection row must not auto-enter the room afterwards,
                // so the flag is cleared before the form screen opens.
                collectIsUser = 0
                goInformationCollectActivity(collectBean!!.collection_id, id)
            }
        }
        //评论
        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
            } else {
                // The -1 argument is forwarded unchanged to the comment fragment. The dismiss
                // listener routes the close to onDismiss, which handles the soft keyboard.
                dialogFragment = PublishCommentFragment().instance(id, -1)
                dialogFragment!!.setDismissListener(this)
                dialogFragment!!.show(supportFragmentManager, "写评论")
            }
        }
        //分享
        findViewById<FontIconView>(R.id.tv_share).setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
            } else if (detailBean == null) {
                ToastUtil.showShortToast(context, "课程信息获取失败")
            } else {
                // Builds a query suffix that is appended to the course's wx_qrcode link.
                // parentId.toString() yields the text "null" when no parent id was passed, so that
                // value appears in the link as parent_id=null.
                val param: String =
                    "&goods_type=${detailBean!!.goods_type}&open_type=${openType}&goods_sn=${id}&parent_id=${parentId.toString()}&is_resources=0&directory_id=0&is_alone=${detailBean!!.is_alone}&lib_type=3"
                shareDialog = ShareFragment().newInstance(
                    detailBean!!.wx_qrcode + param,
                    detailBean!!.goods_name,
                    this.detailBean!!.share_icon_path
                )
                shareDialog!!.show(supportFragmentManager, "分享")
            }
        }
        //直播提醒
        findViewById<Button>(R.id.bt_live_start).setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            dialog.show()
            remindPresenter.load(id)
        }
        // Checks run in a fixed order and the first match returns. A required phone binding blocks
        // the purchase, an existing order opens the paid dialog, and a must-buy flag opens order
        // confirmation. Only after those does a free course (course_mode 2) apply. For example,
        // is_has_order 1 together with is_must_buy 1 shows the pay dialog, not the order page. Any
        // other combination does nothing.
        findViewById<LinearLayout>(R.id.ll_buy).setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
            } else {
                if(detailBean==null){
                    return@setOnClickListener
                }
                //1必须绑定手机
                if (detailBean!!.is_bind_phone != null && detailBean!!.is_bind_phone == 1) {
                    ToastUtil.showShortToast(context, "必须绑定手机号才能购买")
                    return@setOnClickListener
                }
                //2已购
                if (detailBean!!.is_has_order == 1) {
                    val payDialogFragment = PayDialogFragment().instance(2)//已购支付dialog
                    payDialogFragment.show(supportFragmentManager, "支付订单")
                    // The listener gets both this activity and the dialog, so its button handler
                    // can act on the page and close the dialog.
                    payDialogFragment.setOnButtonClickListener(PayDialogClickListener(this, payDialogFragment))//已购支付dialog点击开始学习
                    return@setOnClickListener
                }
                //3 必购
                if (detailBean!!.is_must_buy != null && detailBean!!.is_must_buy == 1) {
                    // Starts ConfirmOrderActivity with request code 404. A successful return
                    // reaches onActivityResult, which reopens this page.
                    goConfirmOrderActivity()
                    return@setOnClickListener
                }
                //免费精品课课程
                if (null != detailBean!!.course_mode && detailBean!!.course_mode == 2) {
                    dialog.show()
                    applyPresenter.load(id)//申请免费公开课
                }

            }
        }
        // The path presenter is created before initCourseUi and load. The live-button listener
        // that initCourseUi installs can then reach getLivePath and its pathPresenter at any time.
        pathPresenter = LivePathPresenter()
        pathPresenter.init(this)
        initCourseUi()
        load()
    }
    
    private fun load() {
        dialog.show()
        // The parent id is sent only in big-course mode. Single courses send an empty string, so
        // the detail lookup for them depends on id alone.
        presenter.load(id, if (openType == 2) parentId!! else "")
    }
    
    /**
     * Builds a three-tab pager (detail, schedule, comments) for a free course the user has applied
     * to, and a two-tab pager (detail, comments) otherwise. The comments tab index therefore moves
     * from 2 to 1. The comment-count label turns black only while that tab is selected and grey
     * otherwise.
     */
    private fun initSlideTab() {
        //已报名时多显示课表
        if (null != detailBean!!.course_mode && detailBean!!.course_mode == 2 && null != detailBean!!.is_apply && detailBean!!.is_apply == 1) {
            var titles = arrayOf(getString(R.string.detail), getString(R.string.class_schedule), getString(R.string.comments))
            var fragments = ArrayList<Fragment>()
            fragments.add(CourseDetailFragment().instance(detailBean!!))
            val scheduleFragment = CourseListScheduleFragment().instance(id)
            // Schedule rows report room clicks back through onLiveRoomClick, which replaces
            // detailBean's live fields before checkBeforePlay.
            scheduleFragment.setOnLiveRoomClickListener(this)
            fragments.add(scheduleFragment)
            fragments.add(CourseCommentsFragment().instance(id, -1))
            findViewById<SlidingTabLayout>(R.id.sliding_tab).setViewPager(
                findViewById<ViewPager>(R.id.view_pager), titles, this, fragments
            )
            // A limit of 2 keeps every page of a two- or three-tab pager alive, so no fragment is
            // recreated when the user switches tabs.
            findViewById<ViewPager>(R.id.view_pager).setOffscreenPageLimit(2)
            findViewById<SlidingTabLayout>(R.id.sliding_tab).indicatorColor = Color.parseColor(Utils.getThemeColor(context))
            findViewById<SlidingTabLayout>(R.id.sliding_tab).setTextSelectColor(getColor(R.color.color_black))
            findViewById<SlidingTabLayout>(R.id.sliding_tab).setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    if (position == 2) {
                        findViewById<TextView>(R.id.tv_comments_count).setTextColor(getColor(R.color.color_black))
                    } else {
                        findViewById<TextView>(R.id.tv_comments_count).setTextColor(getColor(R.color.color_999))
                    }
                }

            })
        } else {
            var titles = arrayOf(getString(R.string.detail), getString(R.string.comments))
            val fragments = ArrayList<Fragment>()
            fragments.add(CourseDetailFragment().instance(detailBean!!))
            fragments.add(CourseCommentsFragment().instance(id, -1))
            findViewById<SlidingTabLayout>(R.id.sliding_tab).setViewPager(
                findViewById<ViewPager>(R.id.view_pager), titles, this, fragments
            )
            findViewById<ViewPager>(R.id.view_pager).setOffscreenPageLimit(2)
            findViewById<SlidingTabLayout>(R.id.sliding_tab).indicatorColor = Color.parseColor(Utils.getThemeColor(context))
            findViewById<SlidingTabLayout>(R.id.sliding_tab).setTextSelectColor(getColor(R.color.color_black))
            findViewById<SlidingTabLayout>(R.id.sliding_tab).setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }
                
                override fun onTabSelect(position: Int) {
                    // In the two-tab layout the comments tab sits at index 1, unlike the index 2
                    // used in the three-tab branch above.
                    if (position == 1) {
                        findViewById<TextView>(R.id.tv_comments_count).setTextColor(getColor(R.color.color_black))
                    } else {
                        findViewById<TextView>(R.id.tv_comments_count).setTextColor(getColor(R.color.color_999))
                        
                    }
                }
                
            })
            
        }
    }
    
    override fun applySuccess(data: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, data)
        // After a successful application the page is reopened through jumpSelf, so the detail
        // reload shows the applied state (three tabs, live button).
        jumpSelf()
    }
    
    override fun applyError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }
    
    /**
     * Routes on three values. live_cloud decides between the SDK UI entry points and the app's own
     * activities, live_status 4 means playback, and course_mode 2 means the small-class room. For
     * example, live_cloud 1, live_status 1, live_join_open 1 and course_mode 2 start
     * LiveOneToMultiNativeActivity with the student_code as token. When neither the playback nor
     * the join-open test passes, nothing opens and no study time is recorded.
     */
    override fun success(data: LivePathBean) {
        dialog.dismiss()
        if (data.live_cloud == null || data.live_cloud != 1) {//百家云直播
            if (detailBean!!.live_status != null && detailBean!!.live_status == 4) {//回放直播间
                // The SDK reports entry errors through the trailing lambda, and they appear as
                // toasts. The "-1" and null arguments are passed through unchanged.
                PBRoomUI.enterPBRoom(this,data.room_id,data.access_token,"-1",null) {msg -> ToastUtil.showShortToast(context, msg) }
                // Study timing starts only after a room or playback launch is requested. onResume
                // later posts the time spent when the user comes back.
                getSystemCurrentTime()
            } else if (detailBean!!.live_join_open != null && detailBean!!.live_join_open == 1) {//直播间
                if (detailBean!!.course_mode != null && detailBean!!.course_mode == 2) {//小班课
                    InteractiveClassUI.enterRoom(this, data.student_code, PrefUtil.getUserName(context))
                    {msg -> ToastUtil.showShortToast(context, msg) }
                } else {//大班课
                    LiveSDKWithUI.enterRoom(this, data.student_code, PrefUtil.getUserName(context))
                    {msg -> ToastUtil.showShortToast(context, msg) }
                }
                getSystemCurrentTime()
            }
            
        } else {
            // Both app-side activities read their credentials from this bundle. Playback gets
            // access_token with the room id, and live rooms get student_code under the key
            // "token".
            val bundle = Bundle()
            if (detailBean!!.live_status != null && detailBean!!.live_status == 4) {//回放直播间
                bundle.putString("token", data.access_token)
                bundle.putString("id", data.room_id)
                StartActivityUtil.start(this, LivePlayBackActivity::class.java, bundle)
                getSystemCurrentTime()
            } else if (detailBean!!.live_join_open != null && detailBean!!.live_join_open == 1) {//直播间
                bundle.putString("token", data.student_code)
                if (detailBean!!.course_mode != null && detailBean!!.course_mode == 2) {//小班课
                    StartActivityUtil.start(this, LiveOneToMultiNativeActivity::class.java, bundle)
                } else {//大班课
                    StartActivityUtil.start(this, LiveActivity::class.java, bundle)
                }
                getSystemCurrentTime()
            }
        }
    }
    
    override fun remindSuccess(data: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, data)
        // Once subscribed, the button stays disabled and dimmed for the rest of this screen's
        // life. success(ClassDetailBean) applies the same state when is_remind is 1.
        findViewById<Button>(R.id.bt_live_start).text = getString(R.string.live_remind_done)
        findViewById<Button>(R.id.bt_live_start).isEnabled = false
        findViewById<Button>(R.id.bt_live_start).alpha = 0.6f
    }
    
    override fun parentSuccess(data: InformationCollectionBean) {
        // Stored only. checkBeforePlay and checkCollectMust read it later, and no view changes.
        parentCollectBean = data
    }
    
    override fun success(data: InformationCollectionBean) {
        this.collectBean = data
        // is_relation counts as linked when it is null or any non-zero value, and only an explicit
        // 0 hides the row. An empty or null content list shows the prompt text, and any answer
        // shows the edit text.
        if (null == data.is_relation || data.is_relation != 0) {
            findViewById<RelativeLayout>(R.id.rl_information_collect).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_information_title).text = data.collection_title
            if (null == data.content || data.content.size == 0) {
                findViewById<TextView>(R.id.tv_collect_text).text = getString(R.string.info_tips)
            } else {
                findViewById<TextView>(R.id.tv_collect_text).text = "已填写，去修改"
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_information_collect).visibility = View.GONE
        }
    }
    
    /**
     * Fills the page from one detail response. initSlideTab must run after detailBean is assigned,
     * because it dereferences it. Flags throughout treat null as "on" for is_show_vip, is_follow
     * and is_try. The progress dialog is dismissed only at the very end.
     */
    @SuppressLint("RestrictedApi")
    override fun success(data: ClassDetailBean) {
        this.detailBean = data
        initSlideTab()//显示tab滑动栏
        GlideUtil.load(context, detailBean!!.thumb, findViewById<ImageView>(R.id.iv_img))
        // Each detail response adds a new RecommendFragment into frame_recommend. load() is called
        // once from initView, so normally one instance is added.
        supportFragmentManager.beginTransaction()
            .add(R.id.frame_recommend, RecommendFragment.newInstance(this.detailBean!!))
            .commit()
        toolbarTitle.text = data.goods_name
        subTitle.text = "   "
        findViewById<TextView>(R.id.tv_title).text = data.goods_name
        findViewById<TextView>(R.id.tv_des).text = data.summary
        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_live_remind).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_live_time).text = data.live_time_text
        findViewById<TextView>(R.id.tv_live_time_text).text = data.live_time_text
        findViewById<TextView>(R.id.tv_live_people).text = "${data.people_number}人"
        //仅待开播时显示
        if (data.live_status == null || data.live_status != 2) {
            findViewById<Button>(R.id.bt_live_start).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.bt_live_start).visibility = View.VISIBLE
            if (null != data.is_remind && data.is_remind == 1) {
                findViewById<Button>(R.id.bt_live_start).text = getString(R.string.live_remind_done)
                findViewById<Button>(R.id.bt_live_start).isEnabled = false
                findViewById<Button>(R.id.bt_live_start).alpha = 0.8f
            }
        }
        // Caps the badge at three characters. For example, 150 comments show "(99+)" and 7 show
        // "(7)".
        if (data.comment_number > 99) {
            findViewById<TextView>(R.id.tv_comments_count).text = "(99+)"
        } else {
            findViewById<TextView>(R.id.tv_comments_count).setText("(" + data.comment_number + ")")
        }
        if (null != data.comment_number && data.comment_number == 0) {
            findViewById<TextView>(R.id.tv_comments_count).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_comments_count).visibility = View.VISIBLE
        }
        // The right margin shrinks as the count gains digits, which keeps the badge beside its tab
        // title. With three tabs, 5 comments give 42dp, 15 give 38dp and 150 give 34dp. With two
        // tabs the values are 68, 64 and 60dp.
        val params = (findViewById<View>(R.id.tv_comments_count).layoutParams as LinearLayout.LayoutParams)
        if (data.course_mode != null && data.course_mode == 2 && data.is_apply != null && data.is_apply == 1) {
            //三个tab时的边距
            if (data.comment_number < 10) {
                params.setMargins(0, 0, Utils.dip2px(context, 42f), 0)
            } else if (data.comment_number < 100) {
                params.setMargins(0, 0, Utils.dip2px(context, 38f), 0)
            } else {
                params.setMargins(0, 0, Utils.dip2px(context, 34f), 0)
            }
        } else {
            if (data.comment_number < 10) {
                params.setMargins(0, 0, Utils.dip2px(context, 68f), 0)
            } else if (data.comment_number in 10..99) {
                params.setMargins(0, 0, Utils.dip2px(context, 64f), 0)
            } else if (data.comment_number > 99) {
                params.setMargins(0, 0, Utils.dip2px(context, 60f), 0)
            }
        }
        findViewById<View>(R.id.tv_comments_count).layoutParams = params
        //老师列表
        if (data.teachers.size == 0) {
            findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.VISIBLE
            when (data.teachers.size) {
                1 -> {
                    findViewById<TextView>(R.id.tv_teacher_name).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_teacher_name).text =
                        data.teachers[0].teacher_name
                    GlideUtil.loadHead(
                        context,
                        data.teachers[0].thumb,
                        findViewById<ImageView>(R.id.iv_teacher_more)
                    )
                    findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_first).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_second).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE
                    GlideUtil.loadHead(
                        context,
                        data.teachers[0].thumb,
                        findViewById<ImageView>(R.id.iv_teacher_more)
                    )
                    GlideUtil.loadHead(
                        context,
                        data.teachers[1].thumb,
                        findViewById<ImageView>(R.id.iv_first)
                    )
                    findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_second).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
                }
                3 -> {
                    findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE
                    GlideUtil.loadHead(
                        context,
                        data.teachers[0].thumb,
                        findViewById<ImageView>(R.id.iv_teacher_more)
                    )
                    GlideUtil.loadHead(
                        context,
                        data.teachers[1].thumb,
                        findViewById<ImageView>(R.id.iv_first)
                    )
                    GlideUtil.loadHead(
                        context,
                        data.teachers[2].thumb,
                        findViewById<ImageView>(R.id.iv_second)
                    )
                    findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_second).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
                }
                else -> {
                    findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_teacher_more).setImageResource(R.mipmap.icon_teacher_more)
                    GlideUtil.loadHead(
                        context,
                        data.teachers[0].thumb,
                        findViewById<ImageView>(R.id.iv_first)
                    )
                    GlideUtil.loadHead(
                        context,
                        data.teachers[1].thumb,
                        findViewById<ImageView>(R.id.iv_second)
                    )
                    GlideUtil.loadHead(
                        context,
                        data.teachers[2].thumb,
                        findViewById<ImageView>(R.id.iv_third)
                    )
                    findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_second).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_third).visibility = View.VISIBLE
                }
            }
        }
        if (data.teachers.size > 0) {
            // Each tap marks the first teacher with isLive = 1 before the list opens. The cast
            // requires the teachers list to be an ArrayList at runtime. Row taps come back through
            // onTeacherClick with an index into the same list.
            findViewById<RelativeLayout>(R.id.rl_teacher).setOnClickListener {
                data.teachers[0].isLive = 1
                TeacherListFragment().instance(
                    data.teachers as ArrayList<TeacherBean>
                )
                    .apply {
                        show(supportFragmentManager, "老师列表")
                        setOnTeacherClickListener(this@LiveCourseActivity)
                    }
            }
        }
        
        //判断是否显示vip开通
        if (null == data.is_show_vip || data.is_show_vip != 0) {
            findViewById<RelativeLayout>(R.id.rl_vip_free).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_vip_free).visibility = View.GONE
        }
        
        if (null == data.is_follow || data.is_follow != 0) {
            findViewById<FontIconView>(R.id.tv_collection).text = getString(R.string.icon_collection_select)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_red))
        } else {
            findViewById<FontIconView>(R.id.tv_collection).text = getString(R.string.icon_collection)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_cc))
        }
        
        if (null == data.is_try || data.is_try != 0) {
            findViewById<TextView>(R.id.tv_free).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_free).background as GradientDrawable).setColor(Color.parseColor(Utils.getSecondColor(context)))
        } else {
            findViewById<TextView>(R.id.tv_free).visibility = View.GONE
        }
        // Non-free-course branch. With must-buy on (null or non-zero), a logged-out user on a
        // zero-price course gets no buy bar, only the comment box. For example, an empty token and
        // price 0 hide ll_buy, while any token shows the price bar.
        if (data.course_mode == null || data.course_mode != 2) {
            if (null == data.is_must_buy || data.is_must_buy != 0) {
                if (PrefUtil.getToken(context).isEmpty() && data.price.toDouble() == 0.0) {
                    findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_free).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_price_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_price_bottom).text = data.price.toString()
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                findViewById<TextView>(R.id.tv_free).visibility = View.GONE
                findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                
            }
        } else {//免费精品课
            // Not applied yet. status picks the button label: 1 opens registration unless must-buy
            // is 1, 2 means registration has not started, and 3 means it has closed. Other status
            // values leave the bar as the layout declares it. The live button and remind button
            // are hidden until the user applies.
            if (null != data.is_apply && data.is_apply == 0) {
                when (data.status) {
                    1 -> {
                        if (null == data.is_must_buy || data.is_must_buy != 1) {
                            littleLiveBottomNav()
                            findViewById<TextView>(R.id.tv_buy_now).text = "立即报名"
                            findViewById<LinearLayout>(R.id.ll_buy).isEnabled = true
                        } else {
                            findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_free).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rl_price_bottom).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_price_bottom).text = data.price.toString()
                            
                        }
                    }
                    2 -> {
                        littleLiveBottomNav()
                        findViewById<TextView>(R.id.tv_buy_now).text = "报名未开始"
                        findViewById<LinearLayout>(R.id.ll_buy).isEnabled = false
                        findViewById<LinearLayout>(R.id.ll_buy).alpha = 0.6f
                    }
                    3 -> {
                        littleLiveBottomNav()
                        findViewById<TextView>(R.id.tv_buy_now).text = "报名已截止"
                        findViewById<LinearLayout>(R.id.ll_buy).isEnabled = false
                        findViewById<LinearLayout>(R.id.ll_buy).setBackgroundResource(R.drawable.live_join_end_bg)
                    }
                }
                findViewById<RelativeLayout>(R.id.rl_live_button).visibility = View.GONE
                // A non-zero remaining count shows "N剩余名额", and 0 shows the full message.
                findViewById<TextView>(R.id.tv_apply_count).text =
                    if (data.has_number == null || data.has_number != 0) "${data.has_number}剩余名额" else "报名人数已满"
                findViewById<Button>(R.id.bt_live_start).visibility = View.GONE
            } else if (null != data.is_apply && data.is_apply == 1) {
                findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                findViewById<TextView>(R.id.tv_free).visibility = View.GONE
                findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_live_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_apply_count).text = "${data.apply_number}人报名"
                findViewById<Button>(R.id.bt_live_start).visibility = View.VISIBLE
                if (null != data.is_remind && data.is_remind == 1) {
                    findViewById<Button>(R.id.bt_live_start).text = getString(R.string.live_remind_done)
                    findViewById<Button>(R.id.bt_live_start).isEnabled = false
                    findViewById<Button>(R.id.bt_live_start).alpha = 0.8f
                }
            }
            // Without a room id the live button is hidden. Otherwise the course's own room values
            // are saved, so a later schedule selection can be undone by the live-button click.
            if (null == data.live_id || data.live_id == 0) {
                findViewById<RelativeLayout>(R.id.rl_live_button).visibility = View.GONE
            } else {
                selfLiveId = data.live_id//直播间id
                selfLiveStatus = data.live_status//直播状态，1直播中，2未开始，3已结束，4回放
                selfLiveJoinOpen = data.live_join_open //直播间是否开启
            }
            
            findViewById<TextView>(R.id.tv_little_live_type).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_little_live_type).text =
                getString(R.string.live_course_type2, data.course_people)//直播课程类型
            findViewById<TextView>(R.id.tv_live_line).visibility = View.GONE
            findViewById<TextView>(R.id.tv_live_people).visibility = View.GONE
            // The apply times are in seconds, so they are multiplied by 1000 to get the
            // milliseconds LocalDate expects, converted in the default time zone.
            val beginDate =
                LocalDate((data.apply_start_time * 1000L)).toString("YYYY/MM/dd")
            val endDate =
                LocalDate((data.apply_end_time * 1000L)).toString("YYYY/MM/dd")
            findViewById<TextView>(R.id.tv_live_time).text = "报名时间：$beginDate-$endDate"
            findViewById<LinearLayout>(R.id.ll_little_live).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_course_count).text = "${data.course_number}节课"
        }
        
        // Only the state label changes for status 1 and 2. Status 3 also hides the go-live text
        // and top tag and moves rl_left to a 45dp left margin. Status 4 relabels the action as
        // watch now.
        when (data.live_status) {
            1 -> {
                findViewById<TextView>(R.id.tv_live_state).setTextColor(getColor(R.color.living))
                findViewById<TextView>(R.id.tv_live_state).text = "直播中"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_live_state).setTextColor(getColor(R.color.wait_live))
                findViewById<TextView>(R.id.tv_live_state).text = "待开播"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_live_state).setTextColor(getColor(R.color.live_end))
                findViewById<TextView>(R.id.tv_live_state).text = "已结束"
                findViewById<TextView>(R.id.tv_go_live).visibility = View.GONE
                findViewById<FontIconView>(R.id.iv_top_tag).visibility = View.GONE
                val leftParams = findViewById<View>(R.id.rl_left).layoutParams as RelativeLayout.LayoutParams
                leftParams.setMargins(
                    Utils.dip2px(
                        context,
                        45f
                    ), 0, 0, 0
                )
                findViewById<View>(R.id.rl_left).layoutParams = leftParams
            }
            4 -> {
                findViewById<TextView>(R.id.tv_live_state).setTextColor(getColor(R.color.live_playback))
                findViewById<TextView>(R.id.tv_go_live).text = "立即观看"
                findViewById<TextView>(R.id.tv_live_state).text = "看回放"
            }
        }
        dialog.dismiss()
    }
    
    /**
     * Shared bottom-bar layout for a free course before application: buy button visible, free tag
     * and price row hidden.
     */
    private fun littleLiveBottomNav() {
        findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_free).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_price_bottom).visibility = View.GONE
    }
    
    override fun followSuccess(data: String) {
        dialog.dismiss()
        // Toggles from the value held before the request. null or non-zero counts as followed, so
        // it becomes 0 and shows the unfollow toast. A 0 becomes 1.
        if (null == detailBean!!.is_follow || detailBean!!.is_follow != 0) {
            detailBean!!.is_follow = 0
            findViewById<FontIconView>(R.id.tv_collection).text = getString(R.string.icon_collection)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_cc))
            ToastUtil.showShortToast(context, "取消收藏成功")
        } else {
            detailBean!!.is_follow = 1
            findViewById<FontIconView>(R.id.tv_collection).text = getString(R.string.icon_collection_select)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_red))
            ToastUtil.showShortToast(context, "收藏成功")
        }
    }
    
    override fun followError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }
    
    /**
     * Network failures only close the progress dialog and show no message.
     */
    override fun networkError() {
        dialog.dismiss()
    }
    
    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }
    
    override fun showFailed(msg: String) {
        dialog.dismiss()
    }
    
    override fun onTeacherClick(position: Int) {
        // position indexes detailBean.teachers, the same list handed to TeacherListFragment, so
        // row order and index match.
        goTeacherDetailActivity(position)
    }
    
    private fun goTeacherDetailActivity(position: Int) {
        val bundle = Bundle()
        bundle.putInt("id", detailBean!!.teachers[position].id)
        StartActivityUtil.start(this, TeacherDetailActivity::class.java, bundle)
    }
    
    override fun getLayoutId(): Int = R.layout.activity_live_course
    
    /**
     * Shows the soft keyboard on et_tag and then closes it 100 ms later through the main-thread
     * handler.
     */
    override fun onDismiss() {
        Utils.showSoftInputFromWindow(this, findViewById(R.id.et_tag))
        handler.postDelayed({
            run {
                Utils.closeInput(this@LiveCourseActivity)
            }
        }, 100)
    }
    
    private fun goInformationCollectActivity(collectId: Int, goodSn: String) {
        val bundle = Bundle()
        bundle.putInt("collect_id", collectId)
        bundle.putString("good_sn", goodSn)
        // Request code 520 is what onActivityResult matches to reload the form after editing.
        StartActivityUtil.start(this, InformationCollectionActivity::class.java, bundle, 520)
    }
    
    fun goConfirmOrderActivity() {
        val bundle = Bundle()
        bundle.putString("good_sn", id)
        StartActivityUtil.start(this, ConfirmOrderActivity::class.java, bundle, 404)
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed returns change nothing. Neither the form reload nor the page reopen
        // runs.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // doneType decides whose form is reloaded. When the edit was started from the pre-watch
        // dialog (collectIsUser 1), the flow continues into getLivePath, so the user does not need
        // to tap play again.
        if (requestCode == 520) {//信息收集编辑
            if (doneType == 0) {
                infoPresenter.load(id)
            } else if (doneType == 1) {
                parentInfoPresenter.load(parentId!!)
            }
            if (collectIsUser == 1) {
                getLivePath()
            }
        }
        //免费精品课程购买回调
        if (requestCode == 404) {
            // Return from ConfirmOrderActivity: the page is reopened so the detail reload reflects
            // the purchase.
            jumpSelf()
        }
        
    }
    
    override fun success(data: DirectoryDataBean) {
        directoryBean = data
    }
    
    /**
     * 大课目录按钮
     */
    private fun initCourseUi() {
        // Big-course mode loads the parent's whole directory in one request (ascending, page 1,
        // size 1000) and shows the directory button. The bottom sheet opens only once
        // directoryBean has arrived.
        if (openType == 2) {
            //目录
            val directoryPresenter = CourseDirectoryPresenter()
            directoryPresenter.init(this)
            directoryPresenter.load(parentId!!, "asc", 1, 1000)
            
            findViewById<LinearLayout>(R.id.ll_directory).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_directory).setOnClickListener {
                if (directoryBean == null) {
                    ToastUtil.showShortToast(context, "目录加载失败,请稍后再试~")
                } else {
                    DirectoryBottomFragment().instance(parentId!!, id, directoryBean!!).show(supportFragmentManager, "目录")
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rl_live_button).setOnClickListener {//大课小班课也都在这里点
            if (detailBean == null) {
                ToastUtil.showShortToast(context, "课程信息获取失败")
                return@setOnClickListener
            }
            // For free courses, the course's own room values replace whatever a schedule tap last
            // put in detailBean, so this button always plays the course's own room.
            if (detailBean!!.course_mode != null && detailBean!!.course_mode == 2) {
                detailBean!!.live_id = selfLiveId//直播间id
                detailBean!!.live_status = selfLiveStatus//直播状态，1直播中，2未开始，3已结束，4回放
                detailBean!!.live_join_open = selfLiveJoinOpen //直播间是否开启
            }
            checkBeforePlay()
        }
    }
    
    /**
     * Login comes first, then the required-form gate, then getLivePath. In big-course mode the
     * parent form decides when its is_relation is null or non-zero. Otherwise this course's own
     * form is checked. A true result from checkCollectMust means a dialog is now showing and play
     * stops here.
     */
    private fun checkBeforePlay() {
        if (PrefUtil.getToken(context).isEmpty()) {
            Utils.goLoginActivity(this)
        } else {
            if (openType == 1) {//大班课单品
                // A must-buy course without a trial flag of 1 stops with a toast; with it, the
                // trial asks for the path at once. Other single courses must pass the form check
                // before the path request.
                if (detailBean!!.is_must_buy != null && detailBean!!.is_must_buy == 1) {//必须购买
                    if (detailBean!!.is_try == null || detailBean!!.is_try != 1) {//试学状态
                        ToastUtil.showShortToast(context, "该课程需要购买后才能观看")
                        return
                    }
                    getLivePath()
                } else {
                    if (collectBean == null) {
                        ToastUtil.showShortToast(context, "获取信息收集表单失败")
                        return
                    }
                    if (checkCollectMust(collectBean!!))//信息收集必填
                        return
                    getLivePath()
                }
            } else if (openType == 2) {//大课
                if (parentCollectBean == null) {
                    ToastUtil.showShortToast(context, "获取信息收集表单失败")
                    return
                }
                if (null == parentCollectBean!!.is_relation || parentCollectBean!!.is_relation != 0) {
                    if (checkCollectMust(parentCollectBean!!))//信息收集必填
                        return
                } else {
                    if (collectBean == null) {
                        ToastUtil.showShortToast(context, "获取信息收集表单失败")
                        return
                    }
                    if (checkCollectMust(collectBean!!))//信息收集必填
                        return
                }
                getLivePath()
            }
        }
    }
    
    /**
     * Returns true when a dialog was shown and the caller must stop. A linked, required form with
     * no content always shows the must-fill dialog. A linked, optional form with no content shows
     * the skip dialog unless the preferences store 1 under the parent id (parent form) or the
     * course id (own form). Every other case returns false, and play continues.
     */
    private fun checkCollectMust(bean: InformationCollectionBean): Boolean {
        if (null != bean.is_relation && bean.is_relation == 1//信息收集关联
            && null != bean.is_required && bean.is_required == 1//填写必填
            && (null == bean.content || bean.content.size == 0)//内容为空
        ) {
            val fragment = MyDialogFragment().instance(Constants.MUST_INFORMATION_COLLECT)
            fragment.show(supportFragmentManager, "信息收集必填")
            fragment.setClickListener(object : MyDialogFragment.OnClickListener {
                override fun click() {
                    collectIsUser = 1
                    // == calls equals, so the branch taken depends on which stored form the passed
                    // bean matches. The matching branch sets doneType so onActivityResult reloads
                    // that form.
                    if (bean == collectBean) {
                        doneType = 0
                        goInformationCollectActivity(collectBean!!.collection_id, id)
                    }
                    if (bean == parentCollectBean) {
                        doneType = 1
                        goInformationCollectActivity(parentCollectBean!!.collection_id, parentId!!)
                    }
                    
                }
                
            })
            fragment.setOnCancelClickListener(CollectCancelListener())
            return true
        }
        //信息收集跳过
        if (null != bean.is_relation && bean.is_relation == 1//信息收集关联
            && null != bean.is_required && bean.is_required == 0//填写跳过
            && (null == bean.content || bean.content.size == 0)//内容为空
        ) {
            // Default SharedPreferences are keyed directly by the course or parent id string.
            // SkipCollectCancelListener receives the same preferences object together with the
            // bean.
            val shareP = PreferenceManager.getDefaultSharedPreferences(context)
            
            if (bean == parentCollectBean) {//大课
                if (shareP.getInt(parentId, 0) == 1)
                    return false
            } else {//小课
                if (shareP.getInt(id, 0) == 1)
                    return false
            }
            
            val fragment = MyDialogFragment().instance(Constants.SKIP_INFORMATION_COLLECT)
            fragment.show(supportFragmentManager, "信息收集")
            fragment.setClickListener(object : MyDialogFragment.OnClickListener {
                override fun click() {
                    collectIsUser = 1
                    if (bean == collectBean) {
                        doneType = 0
                        goInformationCollectActivity(collectBean!!.collection_id, id)
                    }
                    if (bean == parentCollectBean) {
                        doneType = 1
                        goInformationCollectActivity(parentCollectBean!!.collection_id, parentId!!)
                    }
                    
                }
                
            })
            fragment.setOnCancelClickListener(SkipCollectCancelListener(bean, this, shareP))
            return true
        }
        return false
    }
    
    /**
     * Three outcomes. live_status 2 with live_join_open 0 shows a wait toast. live_join_open 1 or
     * live_status 4 requests the path. Anything else, such as status 3 with join 0, does nothing.
     * Non-small-class courses send -1 as the room id, and small classes send detailBean.live_id.
     */
    fun getLivePath() {
        if (null != detailBean!!.live_status && detailBean!!.live_status == 2//未开始
            && null != detailBean!!.live_join_open && detailBean!!.live_join_open == 0//未开播
        ) {
            ToastUtil.showShortToast(context, "直播还未开始，请耐心等待！")
            return
        }
        if (detailBean!!.live_join_open == 1//直播
            || (detailBean!!.live_status != null && detailBean!!.live_status == 4)//回放
        ) {
            dialog.show()
            if (detailBean!!.course_mode == null || detailBean!!.course_mode != 2) {//大班课参数 live_id=-1
                pathPresenter.load(id, -1)
            } else {//小班课参数 live_id=直播id
                pathPresenter.load(id, detailBean!!.live_id)
            }
            
        }
    }
    
    /**
     * Runs on the main thread for directory picks from the bottom sheet. lib_type 5 or 6 opens the
     * detail by the item's id, and other types by goods_sn, always with the parent id. The
     * activity then closes, so only the new detail page remains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BottomDirectoryItemBean) {
        if (event.haveSecond == 1) {
            if (event.bean.lib_type == 5 || event.bean.lib_type == 6) {
                Utils.goCourseDetailActivity(this, event.bean.id, parentId, event.bean.lib_type)
            } else {
                Utils.goCourseDetailActivity(this, event.bean.goods_sn, parentId, event.bean.lib_type)
            }
        } else {
            if (event.bean.lib_type == 5 || event.bean.lib_type == 6) {
                Utils.goCourseDetailActivity(this, event.bean.id, parentId, event.bean.lib_type)
            } else {
                Utils.goCourseDetailActivity(this, event.bean.goods_sn, parentId, event.bean.lib_type)
            }
        }
        onBackPressed()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // SHOW_FLOAT and the AudioPlayType event are set before super.onCreate, so they take
        // effect before the base class builds the page.
        Constants.SHOW_FLOAT = 0
        EventBus.getDefault().post(AudioPlayType(0, 1))//结束播放
        super.onCreate(savedInstanceState)
        // Registration must be paired with the unregister in onDestroy, because EventBus keeps a
        // reference to every registered subscriber.
        EventBus.getDefault().register(this)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    
    override fun onResume() {
        super.onResume()
        // Posts the study time when the user returns from a room. For example, coming back 95,400
        // ms after the launch sends 95 seconds, since integer division by 1000 drops the
        // remainder.
        if (isRecord == 1) {
            isRecord = 0
            addStudyRecord(((System.currentTimeMillis() - startLongTime) / 1000).toInt())
        }
    }
    
    /**
     * Any remaining String success callback, such as the study-record reply, is ignored.
     */
    override fun success(data: String) {}
    
    //=========================添加学习记录
    private fun getSystemCurrentTime() {
        // Posts a one-second record immediately on entering the room. onResume sends the real
        // duration later.
        startLongTime = System.currentTimeMillis()
        isRecord = 1
        addStudyRecord(1)
    }
    
    /**
     * @param totalTime 学习时间 单位 秒
     */
    private fun addStudyRecord(totalTime: Int) {
        // The same duration is passed for both time arguments. The -1, is_try and live_id values
        // are forwarded as they stand. Single courses send an empty parent id, and any openType
        // other than 1 or 2 sends nothing.
        if (openType == 1) {//单品课
            studyPresenter.load(id, "", -1, detailBean!!.is_try, totalTime, totalTime, detailBean!!.live_id)
        } else if (openType == 2) {//大课
            studyPresenter.load(id, parentId!!, -1, detailBean!!.is_try, totalTime, totalTime, detailBean!!.live_id)
        }
    }
    
    //重新打开课程详情
    private fun jumpSelf() {
        // The new detail screen receives only goods_type and goods_sn. This screen then closes
        // through onBackPressed, so the reopened page fetches fresh state.
        val bean = ClassDetailBean()
        bean.goods_type = detailBean!!.goods_type
        bean.goods_sn = id
        Utils.goCourseDetailActivity(this, bean)
        onBackPressed()
    }
    
    /**
     * A schedule row replaces the three live fields of detailBean with that lesson's values before
     * the usual play checks. The live-button click restores the course's own values from the saved
     * selfLive fields.
     */
    override fun onLiveRoomClick(liveId: Int, liveStatus: Int, liveJoinOpen: Int) {
        //直播间id
        detailBean!!.live_id = liveId

        //直播状态，1直播中，2未开始，3已结束，4回放
        detailBean!!.live_status= liveStatus

        //直播间是否开启
        detailBean!!.live_join_open=liveJoinOpen
        checkBeforePlay()
    }
}
