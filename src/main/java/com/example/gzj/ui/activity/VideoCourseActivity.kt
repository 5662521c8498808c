/*
 * Shows one video course, which can come either from the regular catalogue or from a
 * resources-library directory. It reads its entry extras, loads the course detail through one of
 * two presenters and builds the page from the response: tabs, recommendations, teachers, purchase
 * bar and player source. When the page is opened from a parent course's directory (openType 2), it
 * also loads the parent's information-collection form and the parent directory. The directory data
 * drives the previous/next buttons, continuous play and the directory sheet. Before playback
 * starts, checkBeforePlay checks login, purchase and the required forms. On each orientation
 * change the player view moves between its portrait holder and a full-screen group. Study time is
 * reported when a video completes and when the activity is destroyed. Moving to another course
 * opens it as a new screen and then leaves this one through onBackPressed.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.AudioPlayType
import com.example.gzj.model.entity.BottomDirectoryItemBean
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.DirectoryDataBean
import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.model.entity.RefreshDataBean
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.presenter.AddStudyPresenter
import com.example.gzj.presenter.ClassDetailPresenter
import com.example.gzj.presenter.CourseDirectoryPresenter
import com.example.gzj.presenter.InfoCollectionPresenter
import com.example.gzj.presenter.ParentInfoCollectionPresenter
import com.example.gzj.presenter.ResourcesDetailPresenter
import com.example.gzj.presenter.UserFollowPresenter
import com.example.gzj.ui.contract.AddStudyContract
import com.example.gzj.ui.contract.ClassDetailContract
import com.example.gzj.ui.contract.CourseDirectoryContract
import com.example.gzj.ui.contract.InfoCollectionContract
import com.example.gzj.ui.contract.ParentInfoCollectionContract
import com.example.gzj.ui.contract.ResourcesDetailContract
import com.example.gzj.ui.contract.UserFollowContract
import com.example.gzj.ui.fragment.CourseCommentsFragment
import com.example.gzj.ui.fragment.CourseDetailFragment
import com.example.gzj.ui.fragment.DirectoryBottomFragment
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.ui.fragment.PayDialogFragment
import com.example.gzj.ui.fragment.PublishCommentFragment
import com.example.gzj.ui.fragment.RecommendFragment
import com.example.gzj.ui.fragment.ShareFragment
import com.example.gzj.ui.fragment.TeacherListFragment
import com.example.gzj.util.AESUtils
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.FontIconView
import com.example.gzj.widget.MediaController
import com.example.gzj.widget.PlayConfigView
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pili.pldroid.player.widget.PLVideoTextureView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoCourseActivity : BaseActivity(), ClassDetailContract.View,
    TeacherListFragment.OnTeacherClickListener, InfoCollectionContract.View,
    UserFollowContract.View, PublishCommentFragment.DismissListener, View.OnTouchListener,
    CourseDirectoryContract.View, ParentInfoCollectionContract.View,
    ResourcesDetailContract.View, AddStudyContract.View {
    private var mCurVideoView: PLVideoTextureView? = null
    /**
     * Portrait parent of the video view, captured in onLandscapeChanged. onPortraitChanged
     * dereferences it with !!, so it relies on a landscape change having stored it first.
     */
    private var mCurViewHolder: ViewGroup? = null
    private var mGestureDetector: GestureDetector? = null
    /**
     * Created in initView only for entries that are not from the resources library.
     * resourcesPresenter is created only for resources entries, so exactly one of the two is
     * non-null.
     */
    private var presenter: ClassDetailPresenter? = null
    private var resourcesPresenter: ResourcesDetailPresenter? = null
    /**
     * This course's own information-collection form, set by success(InformationCollectionBean).
     * initView requests it only for non-resources entries, so for resources entries it stays null
     * unless the form screen returns with doneType 0.
     */
    private var collectBean: InformationCollectionBean? = null
    private var infoPresenter: InfoCollectionPresenter? = null
    private var followPresenter: UserFollowPresenter? = null
    private var shareDialog: ShareFragment? = null
    private var dialogFragment: PublishCommentFragment? = null
    /**
     * Null until the detail response arrives. Most click handlers and player callbacks dereference
     * it with !!, so they assume that response has already been handled.
     */
    private var detailBean: ClassDetailBean? = null
    /**
     * Set to 1 when the form screen is opened from a play-gate dialog in checkCollectMust, and to
     * 0 when it is opened from the information row. On a successful return, onActivityResult
     * starts playback only when it is 1.
     */
    private var collectIsUser = 0

    //0:单次播放  1:连续播放
    private var playMode = 0

    //为1时按父课程下单
    var isTryFinish = 0

    //2:从课程目录进入
    var openType = 1
    var parentId: String? = ""
    /**
     * A value of 1 marks an entry from the resources library. Comment targets, collection
     * requests, order ids and study records all branch on it.
     */
    private var isResources: Int? = 0
    /**
     * Starts as the "id" extra. For resources entries success(ClassDetailBean) overwrites it with
     * the response id.
     */
    var goodsSn = ""

    //资料库目录id
    private var directoryId: Int? = 0
    /**
     * Created only when openType is 2, which is also the only case in which parentCollectBean gets
     * filled.
     */
    private var parentInfoPresenter: ParentInfoCollectionPresenter? = null
    var parentCollectBean: InformationCollectionBean? = null
    /**
     * Records which form the collection screen was opened for: 0 for this course's form, 1 for the
     * parent's. onActivityResult uses it to choose which presenter reloads.
     */
    private var doneType = 0
    private var studyPresenter: AddStudyPresenter? = null
    /**
     * Created during construction, so it posts to the thread that built the activity. It runs the
     * delayed seek, the delayed hiding of the loading views and the delayed keyboard close.
     */
    private val handler: Handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_video_course
    }

    /**
     * Reads the extras, then wires the click handlers and builds the speed row and player
     * callbacks. After that it creates the presenters and starts the detail request. The handlers
     * use presenters that are created further down, which works because they only run on taps
     * after this method has returned.
     */
    override fun initView() {
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // The "id" extra is required: !! throws if it is missing.
        goodsSn = intent.getStringExtra("id")!!
        // A missing "open_type" gives 0. With 0, none of the openType 1 or 2 branches in this
        // class run, which also means checkBeforePlay never starts playback.
        openType = intent.getIntExtra("open_type", 0)
        parentId = intent.getStringExtra("parent_id")

        isResources = intent.getIntExtra("is_resources", 0)
        directoryId = intent.getIntExtra("directory_id", 0)
        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
        findViewById<TextView>(R.id.tv_people_num_copy).visibility = View.VISIBLE

        // The parent form is requested early because checkBeforePlay refuses to play under
        // openType 2 until parentCollectBean has arrived.
        if (openType == 2) {
            parentInfoPresenter = ParentInfoCollectionPresenter()
            parentInfoPresenter!!.init(this)
            parentInfoPresenter!!.load(parentId!!)
        }
        setToolBarTitle(intent.getStringExtra("title"))
        // Utils.getThemeColor must return a string that Color.parseColor accepts; otherwise
        // parseColor throws IllegalArgumentException.
        findViewById<TextView>(R.id.tv_unit).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<FontIconView>(R.id.tv_teacher_tag).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<FontIconView>(R.id.info_tag).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<LinearLayout>(R.id.ll_buy).setBackgroundResource(R.drawable.rounded_line_bg_20dp)

        // The cast holds only if the background just set inflates to a GradientDrawable. Any other
        // drawable type would throw ClassCastException here.
        val drawable = findViewById<LinearLayout>(R.id.ll_buy).background
        (drawable as GradientDrawable).setColor(Color.parseColor(Utils.getThemeColor(context)))

        findViewById<LinearLayout>(R.id.ll_collection).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if (detailBean == null) {
                ToastUtil.showShortToast(context, "课程信息获取失败")
                return@setOnClickListener
            }
            // The loading dialog is dismissed by followSuccess or followError. The request carries
            // no follow or unfollow flag; followSuccess decides which one happened by flipping
            // detailBean.is_follow.
            dialog.show()

            // Resources entries are identified by the directory id and the parent id under
            // "goods_lib_details". All other entries use the detail id and goodsSn under "goods".
            if (isResources == 1) {
                followPresenter!!.load("goods_lib_details", directoryId!!, parentId!!)
            } else {
                followPresenter!!.load("goods", detailBean!!.id!!, goodsSn)
            }
        }

        findViewById<RelativeLayout>(R.id.rl_vip_free).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            StartActivityUtil.start(this, VipActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.rl_information_collect).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            // This row becomes visible only in success(InformationCollectionBean), after
            // collectBean is set. A form with no info entries is reported with a toast and not
            // opened.
            if (collectBean!!.info == null || collectBean!!.info!!.isEmpty()) {
                ToastUtil.showShortToast(context, "获取信息收集失败")
                return@setOnClickListener
            }
            // A 0 here means that returning from the form only reloads it and does not start
            // playback.
            collectIsUser = 0

            goInformationCollectActivity(collectBean!!.collection_id!!, goodsSn)
        }
        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            // Commenting is refused for courses not sold alone (is_alone 0) and for try-out
            // courses (is_try 1). The dialog shown instead offers the purchase through buyNow.
            if (detailBean!!.is_alone == 0 || detailBean!!.is_try == 1) {
                MyDialogFragment().instance(Constants.NOT_SALE_FREE_FINISH).apply {
                    this.show(supportFragmentManager, "购买系列课")
                    this.setClickListener(object : MyDialogFragment.OnClickListener {
                        override fun click() {
                            buyNow()
                        }

                    })
                }
                return@setOnClickListener
            }
            // The comment target must match the comments tab built in initSlideTab: (parentId,
            // directoryId) for resources, (goodsSn, -1) otherwise.
            dialogFragment = if (isResources == 1) {
                //资料库来的评论
                PublishCommentFragment().instance(parentId!!, directoryId!!)
            } else {
                //其他来的评论
                PublishCommentFragment().instance(goodsSn, -1)
            }
            // onDismiss handles the soft keyboard once the comment sheet closes.
            dialogFragment!!.setDismissListener(this)
            dialogFragment!!.show(supportFragmentManager, "写评论")
        }
        findViewById<FontIconView>(R.id.tv_share).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            // Resources entries are shared with lib_type 5, all others with 1.
            var libType=1
            if (isResources == 1) {
                libType=5
            }
            // The query parameters are appended to wx_qrcode. For example, goods_type 1 with
            // openType 2 starts "&goods_type=1&open_type=2&goods_sn=...". A null parentId or
            // directoryId is written as the text "null", because toString is called on a nullable
            // value.
            val params = "&goods_type=" + detailBean!!.goods_type.toString() +
                    "&open_type=" + openType +
                    "&goods_sn=" + goodsSn +
                    "&parent_id=" + parentId.toString() +
                    "&is_resources=" + isResources.toString() +
                    "&directory_id=" + directoryId.toString() +
                    "&is_alone=" + detailBean!!.is_alone +
                    "&lib_type=" + libType
            shareDialog = ShareFragment().newInstance(
                detailBean!!.wx_qrcode + params,
                detailBean!!.goods_name!!,
                detailBean!!.share_icon_path!!
            )
            shareDialog!!.show(supportFragmentManager, "分享")
        }
        findViewById<TextView>(R.id.tv_buy_now).setOnClickListener {
            buyNow()
        }

        // The speed row is set up before the player. Its handlers look up video_texture_view only
        // at tap time, so the player does not have to be configured yet.
        initCourseUi()
        initVideoPlayer()

        // infoPresenter and followPresenter exist for every entry, because the collection toggle
        // and the form reload in onActivityResult can both be reached from either kind of entry.
        infoPresenter = InfoCollectionPresenter()
        infoPresenter!!.init(this)
        followPresenter = UserFollowPresenter()
        followPresenter!!.init(this)
        studyPresenter = AddStudyPresenter()
        studyPresenter!!.init(this)

        // Resources entries load the detail by parentId and directoryId and skip this course's own
        // form. All others load by goodsSn and also fetch the form, which checkBeforePlay needs
        // under openType 1.
        if (isResources == 1) {
            resourcesPresenter = ResourcesDetailPresenter()
            resourcesPresenter!!.init(this)
            loadResources()
        } else {
            presenter = ClassDetailPresenter()
            presenter!!.init(this)
            load()
            infoPresenter!!.load(goodsSn)
        }
    }

    /**
     * Runs its gates in order: login, detail loaded, phone binding, then order state. An existing
     * order (is_has_order 1) opens the pay dialog, whose button continues to order confirmation.
     * Otherwise, is_must_buy 1 goes straight to confirmation. When neither flag is 1, nothing
     * happens.
     */
    fun buyNow() {
        val token = PrefUtil.getToken(context)
        if (token.isEmpty()) {
            Utils.goLoginActivity(this)
            return
        }
        if (detailBean == null) {
            ToastUtil.showShortToast(context, "获取课程信息失败")
            return
        }

        // is_bind_phone equal to 1 blocks the purchase with a toast.
        if (detailBean!!.is_bind_phone == 1) {
            ToastUtil.showShortToast(context, "必须绑定手机号才能购买")
            return
        }
        if (detailBean!!.is_has_order == 1) {
            // The pay dialog is created with type 2. Its button always leads to
            // goConfirmOrderActivity, whichever type value it reports.
            val payDialog = PayDialogFragment().instance(2)
            payDialog.show(supportFragmentManager, "支付订单")
            payDialog.setOnButtonClickListener(object : PayDialogFragment.OnButtonClickListener {
                override fun onButtonClick(type: Int) {
                    goConfirmOrderActivity()
                    payDialog.dismiss()
                }

            })
        } else if (detailBean!!.is_must_buy == 1) {
            goConfirmOrderActivity()
        }

    }


    /**
     * Under openType 2 the detail request carries the parent id. Under any other openType it
     * carries an empty string.
     */
    private fun load() {
        dialog.show()
        // This local shadows the parentId field, so the field itself is never changed here.
        var parentId = ""
        if (openType == 2) {
            parentId = this.parentId!!
        }
        presenter!!.load(goodsSn, parentId)
    }

    /**
     * Both fields are forced with !!, so resources entries need a non-null "parent_id" extra.
     */
    private fun loadResources() {
        dialog.show()
        resourcesPresenter!!.load(parentId!!, directoryId!!)
    }

    /**
     * Called from success(ClassDetailBean), because CourseDetailFragment needs the loaded
     * detailBean. Builds two tabs: detail first, comments second.
     */
    private fun initSlideTab() {
        val titles = arrayOf(getString(R.string.detail), getString(R.string.comments))
        val fragments = ArrayList<Fragment>()
        if (isResources == 1) {
            //资料库来的
            fragments.add(CourseDetailFragment().instance(detailBean!!))
            fragments.add(CourseCommentsFragment().instance(parentId!!, directoryId!!))
        } else {
            //其他来的
            fragments.add(CourseDetailFragment().instance(detailBean!!))
            fragments.add(CourseCommentsFragment().instance(goodsSn, -1))
        }

        findViewById<SlidingTabLayout>(R.id.sliding_tab).setViewPager(
            findViewById(R.id.view_pager),
            titles, this, fragments
        )
        // A limit of 2 keeps both pages alive when the user switches tabs.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setIndicatorColor(
            Color.parseColor(
                Utils.getThemeColor(
                    context
                )
            )
        )
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setTextSelectColor(
            getColor(R.color
                .color_black)
        )
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setOnTabSelectListener(object :
            OnTabSelectListener {
            // Position 1 is the comments tab. The comment count next to it turns black while that
            // tab is selected and grey otherwise.
            override fun onTabSelect(position: Int) {
                if (position == 1) {
                    findViewById<TextView>(R.id.tv_comments_count).setTextColor(
                        getColor(
                            R.color.color_black
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tv_comments_count).setTextColor(
                        getColor(
                            R.color.color_999
                        )
                    )
                }
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    //父课程用户收集信息
    override fun parentSuccess(data: InformationCollectionBean) {
        // Read only by checkBeforePlay and checkCollectMust, which compare it by equality with
        // collectBean to tell the two forms apart.
        parentCollectBean = data
    }

    //本课程用户收集信息
    override fun success(data: InformationCollectionBean) {
        collectBean = data
        // is_relation 0 means no form is linked to the course, so the row is hidden. Clicks on it
        // are then impossible.
        if (data.is_relation == 0) {
            findViewById<RelativeLayout>(R.id.rl_information_collect).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_information_collect).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_information_title).text = data.collection_title

            // A missing or empty content list shows the tip text; otherwise the row reads as
            // already filled in and open for editing.
            if (data.content == null || data.content!!.size == 0) {
                findViewById<TextView>(R.id.tv_collect_text).text = getString(R.string.info_tips)
            } else {
                findViewById<TextView>(R.id.tv_collect_text).text = "已填写，去修改"
            }
        }

    }

    //获取课程详情
    override fun success(data: ClassDetailBean) {
        // Resources entries replace goodsSn with the course id from the response. Later goodsSn lookups
        // (directory match, collection, study record) then use that id.
        if (isResources == 1) {
            goodsSn = data.id.toString()
        }
        // detailBean must be set before initSlideTab and loadVideoPlayer, because both read it.
        detailBean = data
        initSlideTab()
        loadVideoPlayer()

        // The recommend fragment is added, not replaced, so each run of this method adds another
        // one to frame_recommend.
        supportFragmentManager.beginTransaction()
            .add(R.id.frame_recommend, RecommendFragment.newInstance(data))
            .commit()

        // The toolbar title moves from the "title" extra to the response's goods_name.
        toolbarTitle.text = data.goods_name
        subTitle.text = "   "

        findViewById<TextView>(R.id.tv_title).text = data.goods_name
        findViewById<TextView>(R.id.tv_des).text = data.summary

        // The try-out badge is shown only when is_try is 1.
        if (data.is_try == 1) {
            findViewById<AppCompatImageView>(R.id.iv_course_free).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_course_free).visibility = View.GONE
        }

        // Counts above 99 are capped in the label: 150 shows "(99+)", while 42 shows "(42)".
        // comment_number must be non-null here.
        if (data.comment_number!! > 99) {
            findViewById<TextView>(R.id.tv_comments_count).text = "(99+)"
        } else {
            findViewById<TextView>(R.id.tv_comments_count).text = "(" + data.comment_number + ")"
        }

        // A count of 0 hides the label entirely.
        if (data.comment_number == 0) {
            findViewById<TextView>(R.id.tv_comments_count).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_comments_count).visibility = View.VISIBLE
        }

        // The right margin shrinks as the label gets wider: 7 gives 68dp, 42 gives 64dp, and 150
        // gives 60dp. The cast requires the label's parent to be a LinearLayout.
        val params = findViewById<TextView>(R.id.tv_comments_count).layoutParams as LinearLayout.LayoutParams
        if (data.comment_number!! < 10) {
            params.setMargins(0, 0, Utils.dip2px(context, 68f), 0)
        } else if (10 <= data.comment_number!! && data.comment_number!! < 100) {
            params.setMargins(0, 0, Utils.dip2px(context, 64f), 0)
        } else if (data.comment_number!! > 99) {
            params.setMargins(0, 0, Utils.dip2px(context, 60f), 0)
        }
        findViewById<TextView>(R.id.tv_comments_count).layoutParams = params
        // The people count, teacher row and VIP row are handled only for non-resources entries.
        // Resources entries just hide the people count.
        if (isResources == 0) {
            findViewById<TextView>(R.id.tv_people_num).text = data.people_number.toString() + "人"
            findViewById<TextView>(R.id.tv_people_num_copy).text =
                data.people_number.toString() + "人"
            if (data.teachers.size == 0) {
                findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.VISIBLE
                // One teacher shows a name and an avatar. Two or three teachers show avatars only,
                // with the first in iv_teacher_more and the rest in iv_first and iv_second. Four
                // or more put a "more" icon in iv_teacher_more and the first three avatars in
                // iv_first to iv_third. Further teachers are reached only through the list dialog.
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

                        findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility =
                            View.VISIBLE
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

                        findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility =
                            View.VISIBLE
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
                        findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_second).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
                    }
                    else -> {
                        findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE

                        findViewById<AppCompatImageView>(R.id.iv_teacher_more).setImageResource(R
                            .mipmap
                            .icon_teacher_more
                        )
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

                        findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_second).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_third).visibility = View.VISIBLE
                    }
                }
            }
            //点击老师
            if (data.teachers.size > 0) {
                findViewById<RelativeLayout>(R.id.rl_teacher).setOnClickListener {
                    val fragment = TeacherListFragment()
                    // The cast requires teachers to be an ArrayList at runtime; any other list
                    // type throws ClassCastException.
                    fragment.instance(data.teachers as ArrayList<TeacherBean>).apply {
                        this.show(supportFragmentManager, "老师列表")
                        // A tap in the list calls back onTeacherClick with a position in
                        // data.teachers.
                        this.setOnTeacherClickListener(this@VideoCourseActivity)
                    }
                }
            }

            // is_show_vip 0 hides the VIP row; any other value shows it.
            if (data.is_show_vip == 0) {
                findViewById<RelativeLayout>(R.id.rl_vip_free).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rl_vip_free).visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.tv_people_num).visibility = View.GONE
        }

        // is_follow 0 shows the outline icon; any other value shows the filled red one.
        // followSuccess later flips this state.
        if (data.is_follow == 0) {
            findViewById<FontIconView>(R.id.tv_collection).text = getString(R.string.icon_collection)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_cc))
        } else {
            findViewById<FontIconView>(R.id.tv_collection).text =
                getString(R.string.icon_collection_select)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_red))
        }

        //是否可以购买
        if (data.is_must_buy != 0) {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                if (data.price!!.toDouble() == 0.0) {
                    findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_price_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_price_bottom).text = data.price.toString()
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_price_bottom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_price_bottom).text = data.price.toString()
            }

            // These checks run after the price branch and override it: courses not sold alone and
            // try-out courses hide the buy bar even when they have a price.
            if (data.is_alone == 0) {
                findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
            } else if (data.is_try == 1) {
                findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
            }
        } else {
            // is_must_buy 0 hides both the buy bar and tv_free, leaving only the comment entry.
            findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
            findViewById<TextView>(R.id.tv_free).visibility = View.GONE
            findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
        }
        // Closes the dialog opened by load or loadResources.
        dialog.dismiss()
    }

    //课程收藏
    override fun followSuccess(data: String) {
        dialog.dismiss()
        // The response does not say which way the toggle went, so the local state flips. A
        // non-zero is_follow becomes 0 and shows the unfollowed icon; 0 becomes 1.
        if (detailBean!!.is_follow != 0) {
            detailBean!!.is_follow = 0
            findViewById<FontIconView>(R.id.tv_collection).text = getString(R.string.icon_collection)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_cc))

            ToastUtil.showShortToast(context, "取消收藏成功")
        } else {
            detailBean!!.is_follow = 1

            findViewById<FontIconView>(R.id.tv_collection).text =
                getString(R.string.icon_collection_select)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_red))
            ToastUtil.showShortToast(context, "收藏成功")
        }
    }

    override fun followError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * A network failure only closes the loading dialog and shows no message. showFailed behaves
     * the same way.
     */
    override fun networkError() {
        dialog.dismiss()
    }

    /**
     * Closes the loading dialog and shows the server's message.
     */
    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    override fun showFailed(msg: String) {
        dialog.dismiss()
    }

    override fun onTeacherClick(position: Int) {
        goTeacherDetailActivity(position)
    }

    private fun goTeacherDetailActivity(position: Int) {
        val bundle = Bundle()
        // position indexes the same detailBean.teachers list that the teacher dialog was built
        // from.
        bundle.putInt("id", detailBean!!.teachers[position].id!!)
        StartActivityUtil.start(this, TeacherDetailActivity::class.java, bundle)
    }

    override fun onDismiss() {
        // Shows the keyboard against et_tag, then closes the input 100 ms later through handler.
        Utils.showSoftInputFromWindow(this, findViewById<EditText>(R.id.et_tag))
        handler.postDelayed({ Utils.closeInput(this) }, 100)
    }

    private fun initCourseUi() {
        // Picker index maps to this array, so index 0 is "1.0x". For example, picking index 3
        // gives "1.25x", sets the label and Constants.VIDEO_SPEED to "1.25x", and calls
        // setPlaySpeed(1.25f).
        val speedList = arrayOf("1.0x", "0.5x", "0.75x", "1.25x", "1.5x", "2.0x")
        val pvOptions =
            OptionsPickerBuilder(this) { options1, _, _, _ ->
                if (openType==1){
                    // The speed label lives in slot two under openType 1 and in slot three under
                    // openType 2, where slot two holds the play-mode toggle.
                    findViewById<TextView>(R.id.tv_speed_two).text = speedList[options1]
                }else if (openType==2){
                    findViewById<TextView>(R.id.tv_speed_three).text = speedList[options1]
                }
                // The speed is kept in a global so that onPortraitChanged can restore the label.
                // onDestroy resets it to "1.0x".
                Constants.VIDEO_SPEED = speedList[options1]
                when (speedList[options1]) {
                    "0.5x" -> {
                        findViewById<PLVideoTextureView>(R.id.video_texture_view).setPlaySpeed(0.5f)
                    }
                    "1.0x" -> {
                        findViewById<PLVideoTextureView>(R.id.video_texture_view).setPlaySpeed(1.0f)
                    }
                    "1.5x" -> {
                        findViewById<PLVideoTextureView>(R.id.video_texture_view).setPlaySpeed(1.5f)
                    }
                    "2.0x" -> {
                        findViewById<PLVideoTextureView>(R.id.video_texture_view).setPlaySpeed(2.0f)
                    }
                    "0.75x" -> {
                        findViewById<PLVideoTextureView>(R.id.video_texture_view).setPlaySpeed(0.75f)
                    }
                    "1.25x" -> {
                        findViewById<PLVideoTextureView>(R.id.video_texture_view).setPlaySpeed(1.25f)
                    }
                }
            }
                .setTitleText("倍速选择")
                .build<Any>()
        pvOptions.setPicker(speedList.toMutableList())

        findViewById<LinearLayout>(R.id.ll_speed).visibility = View.VISIBLE
        if (openType == 1) {
            findViewById<RelativeLayout>(R.id.rl_speed_two).setOnClickListener {
                // The picker opens only while the video is playing; otherwise a toast explains
                // that the speed can be changed after playback starts.
                if (findViewById<PLVideoTextureView>(R.id.video_texture_view).isPlaying) {
                    pvOptions.show()
                } else {
                    ToastUtil.showShortToast(context, "视频播放后方可调整倍速")
                }
            }
        } else if (openType == 2) {
            // openType 2 turns the row into previous (slot one), play mode (two), speed (three)
            // and next (four). playMode starts at 1, which is continuous play, and openType 1
            // never leaves 0.
            findViewById<TextView>(R.id.tv_speed_one).visibility = View.GONE
            findViewById<FontIconView>(R.id.iv_speed_one).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_speed_two).text = getString(R.string.continue_play)
            playMode = 1
            findViewById<RelativeLayout>(R.id.rl_speed_three).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_speed_four).visibility = View.VISIBLE

            //连续播放,单曲循环
            findViewById<RelativeLayout>(R.id.rl_speed_two).setOnClickListener {
                // Toggles between single play (0) and continuous play (1). On completion,
                // continuous play moves to the next item through getCourseJumpPosition(1).
                if (playMode == 1) {
                    findViewById<TextView>(R.id.tv_speed_two).text = getString(R.string.single_play)
                    playMode = 0
                } else {
                    findViewById<TextView>(R.id.tv_speed_two).text = getString(R.string.continue_play)
                    playMode = 1
                }
            }
            //倍速播放
            findViewById<RelativeLayout>(R.id.rl_speed_three).setOnClickListener {
                if (findViewById<PLVideoTextureView>(R.id.video_texture_view).isPlaying) {
                    pvOptions.show()
                } else {
                    ToastUtil.showShortToast(context, "视频播放后方可调整倍速")
                }
            }


            // Previous and next do nothing until the directory response has set directoryBean.
            // getCoursePosition may also disable them at the ends.
            findViewById<RelativeLayout>(R.id.rl_speed_one).setOnClickListener {
                if (directoryBean == null) {
                    return@setOnClickListener
                }
                getCourseJumpPosition(0)
            }
            findViewById<RelativeLayout>(R.id.rl_speed_four).setOnClickListener {
                if (directoryBean == null) {
                    return@setOnClickListener
                }
                getCourseJumpPosition(1)
            }
            // This local presenter shadows the detail presenter field. It requests page 1 of the
            // parent directory in ascending order, with up to 1000 items, and
            // success(DirectoryDataBean) receives the result.
            val presenter = CourseDirectoryPresenter()
            presenter.init(this)
            presenter.load(parentId!!, "asc", 1, 1000)

            findViewById<LinearLayout>(R.id.ll_directory).visibility = View.VISIBLE
            // The sheet's item taps arrive as BottomDirectoryItemBean events in onMessageEvent.
            findViewById<LinearLayout>(R.id.ll_directory).setOnClickListener {
                if (directoryBean == null) {
                    ToastUtil.showShortToast(context, "目录加载失败,请稍后再试~")
                    return@setOnClickListener
                }
                val fragment = DirectoryBottomFragment()
                fragment.instance(parentId!!, goodsSn, directoryBean!!).show(
                    supportFragmentManager,
                    "目录"
                )
            }
        }

    }

    /**
     * Opens the directory item at the given position and then leaves through onBackPressed. When
     * full screen is showing, onBackPressed only rotates back to portrait, so this screen stays
     * open. When is_have_lib is 1 the directory has sections with goods_list; otherwise data is
     * flat, childPosition indexes it directly and parentPosition is not used.
     */
    private fun nextCoursePlay(parentPosition: Int, childPosition: Int) {
        if (directoryBean!!.is_have_lib == 1) {

            //lib_type为5或6时按id跳转
            if (directoryBean!!.data[parentPosition].goods_list[childPosition].lib_type == 5 || directoryBean!!.data[parentPosition].goods_list[childPosition].lib_type == 6) {
                // lib_type 5 or 6 opens by id; any other value opens by goods_sn. The flat branch
                // below follows the same rule.
                Utils.goCourseDetailActivity(
                    this,
                    directoryBean!!.data[parentPosition].goods_list[childPosition].id,
                    parentId,
                    directoryBean!!.data[parentPosition].goods_list[childPosition].lib_type
                )
                onBackPressed()
            } else {
                Utils.goCourseDetailActivity(
                    this,
                    directoryBean!!.data[parentPosition].goods_list[childPosition].goods_sn,
                    parentId,
                    directoryBean!!.data[parentPosition].goods_list[childPosition].lib_type
                )
                onBackPressed()
            }
        } else {
            //lib_type为5或6时按id跳转
            if (directoryBean!!.data[childPosition].lib_type == 5 || directoryBean!!.data[childPosition].lib_type == 6) {
                Utils.goCourseDetailActivity(
                    this,
                    directoryBean!!.data[childPosition].id,
                    parentId,
                    directoryBean!!.data[childPosition].lib_type
                )
                onBackPressed()
            } else {
                Utils.goCourseDetailActivity(
                    this,
                    directoryBean!!.data[childPosition].goods_sn,
                    parentId,
                    directoryBean!!.data[childPosition].lib_type
                )
                onBackPressed()
            }
        }
    }

    /**
     * type 0 moves to the previous item and 1 to the next; any other value does nothing. Items
     * with is_show 0 block the move with a toast and leave the position unchanged. In sectioned
     * directories, a move past the end of a section goes to checkDirectoryPrevious or
     * checkDirectoryNext.
     */
    private fun getCourseJumpPosition(type: Int) {
        if (directoryBean!!.is_have_lib == 1) {
            //上一节
            when (type) {
                0 -> {
                    // At child 0 of a section, the previous item lies in an earlier section.
                    if ((childPosition - 1) < 0) {
                        checkDirectoryPrevious()
                    } else {
                        if (directoryBean!!.data[parentPosition].goods_list[childPosition - 1].is_show == 0) {
                            ToastUtil.showShortToast(context, "上一个课程需要购买系列课后才能观看~")
                            return
                        }
                        // The position field is updated before the course opens, so it matches the
                        // opened item.
                        childPosition--
                        nextCoursePlay(parentPosition,childPosition)
                    }
                }
                1 -> {
                    // Past the last child of the current section, the next item lies in a later
                    // section.
                    if ((childPosition + 1) > directoryBean!!.data[parentPosition].goods_list.size - 1) {
                        checkDirectoryNext()
                    } else {
                        if (directoryBean!!.data[parentPosition].goods_list[childPosition + 1].is_show == 0) {
                            ToastUtil.showShortToast(context, "下一个课程需要购买系列课后才能观看~")
                            return
                        }
                        childPosition++
                        nextCoursePlay(parentPosition,childPosition)
                    }
                }
            }
        }else {
            when (type) {
                0 -> {
                    // Flat example: with 5 items, moving back from childPosition 2 checks data[1];
                    // if its is_show is not 0, childPosition becomes 1 and data[1] opens. Moving
                    // forward from childPosition 4 only shows the bottom toast.
                    if (childPosition == 0) {
                        ToastUtil.showShortToast(context, "已经到顶了~")
                        return
                    }
                    if (directoryBean!!.data[childPosition - 1].is_show == 0) {
                        ToastUtil.showShortToast(context, "上一个课程需要购买系列课后才能观看~")
                        return
                    }
                    childPosition--
                }
                1 -> {
                    if (childPosition == directoryBean!!.data.size - 1) {
                        ToastUtil.showShortToast(context, "已经到底了~")
                        return
                    }
                    if (directoryBean!!.data[childPosition + 1].is_show == 0) {
                        ToastUtil.showShortToast(context, "下一个课程需要购买系列课后才能观看~")
                        return
                    }
                    childPosition++
                }
            }
            nextCoursePlay(parentPosition,childPosition)
        }
    }

    /**
     * Skips empty sections by recursion and lands on the last item of the nearest non-empty
     * earlier section. With section sizes [3, 0, 2], stepping back from parent 2, child 0 lands on
     * parent 0, child 2. Each step puts parentPosition back on return, so when no earlier section
     * can be played it still names the section being played.
     */
    private fun checkDirectoryPrevious() {
        if (parentPosition == 0) {
            ToastUtil.showShortToast(context, "已经到顶了~")
            return
        } else {
            if (directoryBean!!.data[parentPosition - 1].goods_list.size > 0) {
                // Only the last item of the earlier section is checked against is_show, because
                // that is where the step lands.
                if (directoryBean!!.data[parentPosition - 1].goods_list[directoryBean!!.data[parentPosition - 1].goods_list.size - 1].is_show == 0) {
                    ToastUtil.showShortToast(context, "上一个课程需要购买系列课后才能观看~")
                    return
                }
                parentPosition--
                nextCoursePlay(parentPosition, directoryBean!!.data[parentPosition].goods_list.size - 1)
            } else {
                parentPosition--
                checkDirectoryPrevious()
                parentPosition++
            }
        }
    }

    /**
     * Skips empty sections and lands on the first item of the nearest non-empty later section.
     * Each step puts parentPosition back on return, as in checkDirectoryPrevious.
     */
    private fun checkDirectoryNext() {
        if (parentPosition == directoryBean!!.data.size - 1) {
            ToastUtil.showShortToast(context, "已经到底了~")
            return
        } else {
            // Only the first item of the later section is checked, because that is where the step
            // lands.
            if (directoryBean!!.data[parentPosition + 1].goods_list.size > 0) {
                if (directoryBean!!.data[parentPosition + 1].goods_list[0].is_show == 0) {
                    ToastUtil.showShortToast(context, "下一个课程需要购买系列课后才能观看~")
                    return
                }
                parentPosition++
                nextCoursePlay(parentPosition, 0)
            } else {
                parentPosition++
                checkDirectoryNext()
                parentPosition--
            }
        }
    }

    /**
     * Set only by the directory response, which is requested only under openType 2. Until then
     * previous, next and the directory sheet refuse to act.
     */
    private var directoryBean: DirectoryDataBean? = null
    /**
     * Position of the current course in directoryBean. Both stay 0 when no item matches.
     */
    private var childPosition = 0
    private var parentPosition = 0
    override fun success(data: DirectoryDataBean) {
        directoryBean = data
        getCoursePosition()
    }

    /**
     * Finds the current course in the directory and disables previous or next at the ends. When
     * several items match, the last one wins.
     */
    private fun getCoursePosition() {
        if (directoryBean == null) {
            return
        }
        if (directoryBean!!.is_have_lib == 1) {
            for (i in directoryBean!!.data.indices) {
                for (j in directoryBean!!.data[i].goods_list.indices) {
                    // Resources entries match on the item id's text against goodsSn, and other
                    // entries on goods_sn. goodsSn holds the response id only after
                    // success(ClassDetailBean) has run; before that it holds the "id" extra.
                    if (isResources == 1) {
                        if (directoryBean!!.data[i].goods_list[j].id.toString() == goodsSn) {
                            parentPosition = i
                            childPosition = j
                        }
                    } else {
                        if (directoryBean!!.data[i].goods_list[j].goods_sn == goodsSn) {
                            parentPosition = i
                            childPosition = j
                        }
                    }
                }
            }
            // The first item of the first section disables previous and greys its icon.
            if (parentPosition==0&&childPosition==0){
                findViewById<FontIconView>(R.id.iv_speed_one).setTextColor(getColor(R.color
                    .color_cc))
                findViewById<RelativeLayout>(R.id.rl_speed_one).isEnabled=false
            }
            // Next is disabled only when the current item is the last child of the last section.
            // If that section is empty, the required child index is -1, which is never reached.
            if (parentPosition==directoryBean!!.data.size-1&&childPosition==directoryBean!!.data[directoryBean!!.data.size-1].goods_list.size-1){
                findViewById<FontIconView>(R.id.iv_speed_four).setTextColor(getColor(R.color
                    .color_cc))
                findViewById<RelativeLayout>(R.id.rl_speed_four).isEnabled=false
            }
        } else {
            for (j in directoryBean!!.data.indices) {
                if (isResources == 1) {
                    if (directoryBean!!.data[j].id.toString() == goodsSn) {
                        childPosition = j
                    }
                } else {
                    if (directoryBean!!.data[j].goods_sn == goodsSn) {
                        childPosition = j
                    }
                }
            }
            // Flat example: with 5 items, childPosition 0 disables previous and childPosition 4
            // disables next. A single item disables both.
            if (childPosition==0){
                findViewById<FontIconView>(R.id.iv_speed_one).setTextColor(getColor(R.color
                    .color_cc))
                findViewById<RelativeLayout>(R.id.rl_speed_one).isEnabled=false
            }
            if (childPosition==directoryBean!!.data.size-1){
                findViewById<FontIconView>(R.id.iv_speed_four).setTextColor(getColor(R.color
                    .color_cc))
                findViewById<RelativeLayout>(R.id.rl_speed_four).isEnabled=false
            }
        }
    }

    private fun initVideoPlayer() {
        // loading_view becomes the player's buffering indicator, and media_controller is the
        // portrait controller. onLandscapeChanged and onPortraitChanged swap the controllers.
        findViewById<PLVideoTextureView>(R.id.video_texture_view).setBufferingIndicator(
            findViewById<LinearLayout>(
                R.id.loading_view
            )
        )
        findViewById<PLVideoTextureView>(R.id.video_texture_view).setMediaController(
            findViewById<MediaController>(
                R.id.media_controller
            )
        )
        findViewById<PLVideoTextureView>(R.id.video_texture_view).setDisplayAspectRatio(1)
        findViewById<FrameLayout>(R.id.full_screen_group).visibility = View.GONE
        // Both views route touches to onTouch. landscape_mc has its own id, so onTouch returns
        // false for it; play_config_view consumes every touch.
        findViewById<MediaController>(R.id.landscape_mc).setOnTouchListener(this)
        findViewById<PlayConfigView>(R.id.play_config_view).setOnTouchListener(this)
        findViewById<ImageButton>(R.id.full_screen_image).setOnClickListener { onFullScreen() }
        // The back button only requests portrait. The layout itself changes in
        // onConfigurationChanged.
        findViewById<ImageButton>(R.id.back_image_btn).setOnClickListener {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The landscape controller's shown listener hides the config view again the next time the
        // controller appears.
        findViewById<ImageButton>(R.id.more_image_btn).setOnClickListener {
            findViewById<MediaController>(R.id.landscape_mc).hide()
            findViewById<PlayConfigView>(R.id.play_config_view).visibility = View.VISIBLE
        }


        findViewById<PLVideoTextureView>(R.id.video_texture_view).setOnInfoListener { what, extra ->

        }
        //监听播放完成
        findViewById<PLVideoTextureView>(R.id.video_texture_view).setOnCompletionListener {
            // On completion the full duration is reported as studied.
            addStudyRecord(1)
            // Try-out courses rewind and offer the purchase, with a different dialog under
            // openType 1. Others continue to the next item when playMode is 1, or rewind
            // otherwise.
            if (detailBean!!.is_try == 1) {
                initVideo()
                if (openType == 1) {
                    MyDialogFragment().instance(Constants.VIDEO_COMPLETE_BUY)
                } else {
                    MyDialogFragment().instance(Constants.VIDEO_COMPLETE_BUY_DIRCTORY)
                }.apply {
                    this.show(supportFragmentManager, "立即购买")
                    this.setClickListener(object : MyDialogFragment.OnClickListener {
                        override fun click() {
                            buyNow()
                        }

                    })
                }
            } else {
                if (playMode==1){
                    getCourseJumpPosition(1)
                }else{
                    initVideo()
                }
            }
        }
        // Returning true marks the error as handled; the error code is only logged.
        findViewById<PLVideoTextureView>(R.id.video_texture_view).setOnErrorListener { errorCode ->
            Log.d("player_tag", "当前setOnErrorListener的code为$errorCode")
            true
        }
        findViewById<PLVideoTextureView>(R.id.video_texture_view).setOnSeekCompleteListener {
            Log.d("player_tag", "当前OnSeekCompleteListener")
        }
    }

    /**
     * Rewinds to the start and pauses, then hides the loading views 1 s later through handler.
     */
    private fun initVideo() {
        findViewById<PLVideoTextureView>(R.id.video_texture_view).seekTo(0)
        findViewById<PLVideoTextureView>(R.id.video_texture_view).pause()
        handler.postDelayed({
            findViewById<LinearLayout>(R.id.loading_view).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }, 1000)
    }

    private fun loadVideoPlayer() {
        // A null or empty annex_secret builds the options with null. A non-empty one is decrypted
        // first and passed to createAVOptions.
        if (detailBean!!.annex_secret != null) {
            if (detailBean!!.annex_secret!!.isNotEmpty()) {
                val secret = AESUtils.decrypt("YOUR_AES_KEY_16B", detailBean!!.annex_secret)
                findViewById<PLVideoTextureView>(R.id.video_texture_view).setAVOptions(Utils.createAVOptions(secret))
            } else {
                findViewById<PLVideoTextureView>(R.id.video_texture_view).setAVOptions(Utils.createAVOptions(null))
            }
        } else {
            findViewById<PLVideoTextureView>(R.id.video_texture_view).setAVOptions(Utils.createAVOptions(null))
        }

        // annex_path is decrypted before it is used as the video path. Playback does not start
        // here; it waits for a tap on the banner.
        findViewById<PLVideoTextureView>(R.id.video_texture_view).setVideoPath(
            AESUtils.decryptString(
                "YOUR_AES_KEY_16B",
                detailBean!!.annex_path
            )
        )
        // The same thumb fills both the banner and the cover image.
        GlideUtil.load(context, detailBean!!.thumb, findViewById<AppCompatImageView>(R.id.banner))

        GlideUtil.load(
            context, detailBean!!.thumb,
            findViewById<AppCompatImageView>(R.id.cover_image)
        )

        // Tapping the banner is the only path to checkBeforePlay.
        findViewById<AppCompatImageView>(R.id.banner).setOnClickListener {
            checkBeforePlay()
        }

    }

    /**
     * Decides whether playback may start. The order is login, then the try-out shortcut for
     * resources, then purchase, then the forms through checkCollectMust. When openType is neither
     * 1 nor 2, nothing plays.
     */
    private fun checkBeforePlay() {
        val token = PrefUtil.getToken(context)
        if (token.isEmpty()) {
            Utils.goLoginActivity(this)
            return
        }

        //资料库课程可试看时直接播放
        if (isResources == 1 && detailBean!!.is_try == 1) {
            videoStart()
            return
        }
        if (openType == 1) {
            // Under openType 1, must-buy courses play only as a try-out. A resources entry
            // reaching this point with is_try 0 is stopped by the null collectBean check below.
            if (detailBean!!.is_must_buy == 1) {
                if (detailBean!!.is_try == 1) {
                    videoStart()
                    return
                }
                ToastUtil.showShortToast(context, "该课程需要购买后才能观看")
                return
            }

            if (collectBean == null) {
                ToastUtil.showShortToast(context, "获取信息收集表单失败")
                return
            }
            // checkCollectMust returns true when it has shown a dialog instead of allowing
            // playback.
            if (checkCollectMust(collectBean!!)) {
                return
            }
            videoStart()
        } else if (openType == 2) {
            if (parentCollectBean == null) {
                ToastUtil.showShortToast(context, "获取信息收集表单失败")
                return
            }
            // When the parent has no linked form, a non-resources entry checks its own form
            // instead, and a resources entry plays without any form check. When the parent has a
            // form, only the parent's form is checked.
            if (parentCollectBean!!.is_relation == 0) {
                if (isResources == 0) {
                    if (collectBean == null) {
                        ToastUtil.showShortToast(context, "获取信息收集表单失败")
                        return
                    }
                    if (checkCollectMust(collectBean!!)) {
                        return
                    }
                }
            } else {
                if (checkCollectMust(parentCollectBean!!)) {
                    return
                }
            }
            videoStart()
        }
    }

    fun videoStart() {
        // Swaps the cover block for the player before starting, then hides the remaining cover
        // views.
        findViewById<RelativeLayout>(R.id.rl_img).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_player).visibility = View.VISIBLE
        findViewById<PLVideoTextureView>(R.id.video_texture_view).start()

        // current_time is in seconds and must be non-null. For example, 95 seeks to 95000 ms, 2 s
        // after start.
        if (detailBean!!.current_time!! > 0) {
            //延迟后跳转到上次播放位置
            handler.postDelayed({
                findViewById<PLVideoTextureView>(R.id.video_texture_view).seekTo(detailBean!!.current_time!! * 1000L)
                ToastUtil.showShortToast(context, "已跳转到上次播放时间")
            }, 2000)
        }

        findViewById<AppCompatImageView>(R.id.cover_image).visibility = View.GONE
        findViewById<ImageButton>(R.id.cover_stop_play).visibility = View.GONE
        findViewById<TextView>(R.id.tv_bg).visibility = View.GONE
    }


    /**
     * The play config view is bound to the player first. Orientation is chosen from the current
     * state: landscape when full screen is not visible, portrait otherwise.
     */
    private fun onFullScreen() {
        findViewById<PlayConfigView>(R.id.play_config_view).setVideoView(findViewById<PLVideoTextureView>(R.id.video_texture_view))
        requestedOrientation =
            if (findViewById<FrameLayout>(R.id.full_screen_group).visibility != View.VISIBLE)
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (view.id) {
            // Touches on media_controller go to the gesture detector and are not consumed. Touches
            // on play_config_view are all consumed.
            R.id.media_controller -> mGestureDetector!!.onTouchEvent(motionEvent)
            R.id.play_config_view -> return true
        }
        return false
    }

    /**
     * Undoes onLandscapeChanged. removeAllViews detaches the video view from the full-screen group
     * so that it can be added back to mCurViewHolder.
     */
    private fun onPortraitChanged() {
        findViewById<FrameLayout>(R.id.frame_bg).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_content).systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        findViewById<RelativeLayout>(R.id.rl_toolbar).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.full_screen_group).visibility = View.GONE
        findViewById<FrameLayout>(R.id.full_screen_group).removeAllViews()
        findViewById<PlayConfigView>(R.id.play_config_view).visibility = View.GONE

        mCurViewHolder!!.addView(findViewById<PLVideoTextureView>(R.id.video_texture_view))
        // The portrait controller is attached again and anchored to the player.
        findViewById<PLVideoTextureView>(R.id.video_texture_view).setMediaController(findViewById<MediaController>(R.id.media_controller))
        findViewById<MediaController>(R.id.media_controller).setAnchorView(
            findViewById<PLVideoTextureView>(
                R.id.video_texture_view
            )
        )

        // The speed label is restored from the global, which the picker updates.
        if (openType == 1) {
            findViewById<TextView>(R.id.tv_speed_two).text = Constants.VIDEO_SPEED
        } else if (openType == 2) {
            findViewById<TextView>(R.id.tv_speed_three).text = Constants.VIDEO_SPEED
        }
    }

    private fun onLandscapeChanged() {
        findViewById<FrameLayout>(R.id.frame_bg).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_content).systemUiVisibility = View
            .SYSTEM_UI_FLAG_FULLSCREEN

        // Stores the current parent so that portrait can restore the view. removeAllViews detaches
        // every child of that holder, not only the video view.
        mCurViewHolder = findViewById<PLVideoTextureView>(R.id.video_texture_view).parent as
                ViewGroup
        mCurViewHolder!!.removeAllViews()
        // The player fills the full-screen group and is centred in it.
        val flp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
            .LayoutParams.MATCH_PARENT)
        flp.gravity = Gravity.CENTER

        findViewById<FrameLayout>(R.id.full_screen_group).addView(
            findViewById<PLVideoTextureView>(R.id.video_texture_view),
            flp
        )
        findViewById<FrameLayout>(R.id.full_screen_group).visibility = View.VISIBLE
        // The landscape controller replaces the portrait one while full screen is showing.
        findViewById<PLVideoTextureView>(R.id.video_texture_view).setMediaController(
            findViewById<MediaController>(
                R.id.landscape_mc
            )
        )

        findViewById<RelativeLayout>(R.id.rl_toolbar).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
        // Showing the landscape controller hides an open config view.
        findViewById<MediaController>(R.id.landscape_mc).setOnShownListener {
            if (findViewById<PlayConfigView>(R.id.play_config_view).visibility == View.VISIBLE) {
                findViewById<PlayConfigView>(R.id.play_config_view).visibility = View.GONE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // FLAG_FULLSCREEN is cleared in portrait and set in any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            onPortraitChanged()
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            onLandscapeChanged()
        }
    }

    override fun onBackPressed() {
        // In full screen, back only returns to portrait; the screen closes on the next back press.
        if (findViewById<FrameLayout>(R.id.full_screen_group).visibility == View.VISIBLE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Before the layout exists, the global float flag is cleared and an AudioPlayType(0, 1)
        // event is posted to other subscribers.
        Constants.SHOW_FLOAT = 0
        EventBus.getDefault().post(AudioPlayType(0, 1))
        super.onCreate(savedInstanceState)
        // Registration is undone in onDestroy. onMessageEvent is this class's subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the activity leaves the foreground.
        findViewById<PLVideoTextureView>(R.id.video_texture_view).pause()
    }

    override fun onDestroy() {
        // The study record reads the player's position, so it runs before stopPlayback.
        addStudyRecord(0)
        findViewById<PLVideoTextureView>(R.id.video_texture_view).stopPlayback()
        // The global speed is reset so the next player starts from the "1.0x" label.
        Constants.VIDEO_SPEED = "1.0x"
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun goInformationCollectActivity(collectId: Int, goodSn: String) {
        val bundle = Bundle().apply {
            this.putInt("collect_id", collectId)
            this.putString("good_sn", goodSn)
        }
        // Request code 520 brings the result back to the 520 branch of onActivityResult.
        StartActivityUtil.start(
            this,
            InformationCollectionActivity::class.java,
            bundle,
            520
        )
    }

    /**
     * 返回true代表需要强制收集
     */
    private fun checkCollectMust(infoBean: InformationCollectionBean): Boolean {
        //必填
        if (infoBean.is_relation == 1 && infoBean.is_required == 1) {
            // A linked, required form with no content always blocks play with the mandatory
            // dialog. Its cancel does nothing, so the user stays on the cover.
            if (infoBean.content == null || infoBean.content!!.size == 0) {
                MyDialogFragment().instance(Constants.MUST_INFORMATION_COLLECT).apply {
                    this.show(supportFragmentManager, "信息收集必填")
                    this.setClickListener(object : MyDialogFragment.OnClickListener {
                        override fun click() {
                            collectIsUser = 1
                            // Matching by equality chooses which form opens and sets doneType,
                            // which decides what reloads on return.
                            if (infoBean == collectBean) {
                                doneType = 0
                                goInformationCollectActivity(collectBean!!.collection_id!!, goodsSn)
                            }
                            if (infoBean == parentCollectBean) {
                                doneType = 1
                                goInformationCollectActivity(parentCollectBean!!.collection_id!!,
                                    parentId!!)
                            }
                        }
                    })
                    setOnCancelClickListener(object : MyDialogFragment.OnCancelClickListener {
                        override fun cancelClick() {
                        }
                    })
                }
                // Returns true so that checkBeforePlay stops. Playback can then begin only from
                // the return path in onActivityResult.
                return true
            }
        }
        //选填,查看是否已经填写过,没有填写过选择不填的，不弹窗,其他，都要强制填写
        if (infoBean.is_relation == 1 && infoBean.is_required == 0) {
            // An optional form with no content shows its dialog only until the user declines once.
            // A stored value of 1 under the form's key lets play go ahead.
            if (infoBean.content == null || infoBean.content!!.size == 0) {
                //查询最后结果
                val sharedPrefs= PreferenceManager.getDefaultSharedPreferences(context)
                // The parent form's decline is keyed by parentId. Every other form's decline is
                // keyed by goodsSn.
                if (infoBean == parentCollectBean) {
                   // Example: once the parent form has been declined, the entry under parentId
                   // holds 1, and later taps return false here and play.
                   val type= sharedPrefs.getInt(parentId,0)
                    if (type==1){
                        return false
                    }
                }else{
                    val type= sharedPrefs.getInt(goodsSn,0)
                    if (type==1){
                        return false
                    }
                }

                // Accepting opens the form with collectIsUser 1, so a successful return starts
                // playback.
                MyDialogFragment().instance(Constants.SKIP_INFORMATION_COLLECT).apply {
                    this.show(supportFragmentManager, "信息收集")
                    this.setClickListener(object : MyDialogFragment.OnClickListener {
                        override fun click() {
                            collectIsUser = 1
                            if (infoBean == collectBean) {
                                doneType = 0
                                goInformationCollectActivity(collectBean!!.collection_id!!, goodsSn)
                            }
                            if (infoBean == parentCollectBean) {
                                doneType = 1
                                goInformationCollectActivity(parentCollectBean!!.collection_id!!,
                                    parentId!!)
                            }
                        }
                    })
                    setOnCancelClickListener(object : MyDialogFragment.OnCancelClickListener {
                        override fun cancelClick() {
                            // For a resources entry, declining stores the flag under parentId and
                            // starts playback at once. Otherwise the flag is stored under the key
                            // the check above reads (goodsSn for this course's own form, parentId for
                            // the parent's), and the user must tap play again.
                            if (isResources == 1) {
                                val sp = sharedPrefs.edit()
                                sp.putInt(parentId, 1)
                                sp.apply()

                                videoStart()
                            } else {
                                if (infoBean == collectBean) {
                                    doneType = 0

                                    val sp = sharedPrefs.edit()
                                    sp.putInt(goodsSn, 1)
                                    sp.apply()
                                }
                                if (infoBean == parentCollectBean) {
                                    sharedPrefs.edit().putInt(parentId, 1).apply()
                                }
                            }
                        }
                    })
                }
                // A shown dialog always returns true, whatever the user later picks in it.
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored: nothing reloads and nothing plays.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Result from the collection screen. doneType picks the form to reload; collectIsUser
            // 1 also starts playback.
            520 -> {
                if (doneType == 0) {
                    infoPresenter!!.load(goodsSn)
                } else if (doneType == 1) {
                    parentInfoPresenter!!.load(parentId!!)
                }
                if (collectIsUser == 1) {
                    findViewById<RelativeLayout>(R.id.rl_img).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_player).visibility = View.VISIBLE
                    videoStart()
                }
            }
            // Result from order confirmation. Resources entries post a RefreshDataBean; others
            // open the course detail again by goods_type and goodsSn. Both then leave this screen.
            404 -> {
                val bean = ClassDetailBean()
                //如果是资料库跳转的，刷新数据
                if (isResources == 1) {
                    EventBus.getDefault().post(RefreshDataBean())
                } else {
                    bean.goods_type = detailBean!!.goods_type
                    bean.goods_sn = goodsSn

                    Utils.goCourseDetailActivity(this, bean)
                }
                onBackPressed()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BottomDirectoryItemBean) {
        // haveSecond does not change the call made. In both branches, lib_type 5 or 6 passes the
        // id and any other value passes goods_sn.
        if (event.haveSecond == 1) {

            //lib_type为5或6时按id跳转
            if (event.bean.lib_type == 5 || event.bean.lib_type == 6) {
                Utils.goCourseDetailActivity(this, event.bean.id, parentId, event.bean.lib_type)
            } else {
                Utils.goCourseDetailActivity(this, event.bean.goods_sn, parentId, event.bean.lib_type)
            }
        } else {
            //lib_type为5或6时按id跳转
            if (event.bean.lib_type == 5 || event.bean.lib_type == 6) {
                Utils.goCourseDetailActivity(this, event.bean.id, parentId, event.bean.lib_type)
            } else {
                Utils.goCourseDetailActivity(this, event.bean.goods_sn, parentId, event.bean.lib_type)
            }
        }
        // Leaves this screen after the new course opens; in full screen this only rotates back to
        // portrait.
        onBackPressed()
    }

    private fun goConfirmOrderActivity() {
        val bundle = Bundle()
        // Resources entries and finished try-outs order the parent course by parentId. All others
        // order this course by goodsSn.
        if (isResources == 1 || isTryFinish == 1) {
            bundle.putString("good_sn", parentId)
        } else {
            bundle.putString("good_sn", goodsSn)
        }
        StartActivityUtil.start(
            this, ConfirmOrderActivity::class.java,
            bundle, 404
        )
        // isTryFinish is cleared after each start, so a value of 1 applies to one order only.
        isTryFinish = 0
    }

    /**
     * The study-record response is ignored.
     */
    override fun success(data: String) {
        //添加学习记录
    }

    /**
     * type 1 reports the full duration as played; any other type reports the player position in
     * whole seconds. A played value of 0 sends nothing.
     */
    private fun addStudyRecord(type: Int) {
        if (findViewById<PLVideoTextureView>(R.id.video_texture_view) == null) {
            return
        }
        val played: Int? = if (type == 1) {
            //播放完成
            detailBean!!.duration
        } else {
            (findViewById<PLVideoTextureView>(R.id.video_texture_view).currentPosition / 1000).toInt()
        }
        if (played == 0) {
            return
        }

        //本次新增的学习时长
        var studyTime = played!!
        // Only the part beyond the last saved position counts as new study time. Example:
        // current_time 120 and played 300 give 180; played 100 with current_time 120 stays 100.
        if (detailBean!!.current_time!! > 0 && (played - detailBean!!.current_time!!) > 0) {
            studyTime = played - detailBean!!.current_time!!
        }
        // The id arguments depend on entry. openType 1 sends goodsSn with an empty parent. Resources
        // entries send an empty id with parentId. Other openType 2 entries send both. Any other
        // openType sends no record.
        if (openType == 1) {
            studyPresenter!!.load(goodsSn, "",
                detailBean!!.annex_id!!,
                detailBean!!.is_try!!, studyTime, played, -1)
        } else if (openType == 2) {
            if (isResources == 1) {
                studyPresenter!!.load("", parentId!!, detailBean!!.annex_id!!,
                    detailBean!!.is_try!!, studyTime, played, -1)
            } else {
                studyPresenter!!.load(goodsSn, parentId!!,
                    detailBean!!.annex_id!!, detailBean!!.is_try!!, studyTime, played, -1)
            }
        }
    }

}
