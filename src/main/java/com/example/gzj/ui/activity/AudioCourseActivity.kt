/*
 * Runs a course's audio lesson screen: it reads the course ids from the intent, asks presenters
 * for the course detail, the info-collection forms and, for open type 2, the course directory, and
 * fills the page in their success callbacks. `detailBean`, `collectBean`/`parentCollectBean` and
 * `directoryBean` start null and are set only by those callbacks, so most click handlers check
 * login and a loaded detail first. Playback goes through a PLVideoTextureView: `checkBeforePlay`
 * gates `audioStart` on login, purchase or trial state and required forms, and a seek bar in
 * tenths of a percent drives `seekTo`. In open type 2, previous and next buttons walk
 * `directoryBean` by `parentPosition`/`childPosition`, open the neighbouring item and close this
 * screen. When the screen pauses while playing, it hands the bean to `Constants` and starts
 * `AudioFloatService`; when it is destroyed, it reports a study record.
 */
package com.example.gzj.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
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
import com.example.gzj.ui.service.AudioFloatService
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.AutoScrollTextView
import com.example.gzj.widget.FontIconView
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pili.pldroid.player.PLOnErrorListener
import com.pili.pldroid.player.PLOnSeekCompleteListener
import com.pili.pldroid.player.widget.PLVideoTextureView

import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioCourseActivity : BaseActivity(), ClassDetailContract.View,
    TeacherListFragment.OnTeacherClickListener, InfoCollectionContract.View, UserFollowContract.View,
    PublishCommentFragment.DismissListener, PLOnErrorListener, PLOnSeekCompleteListener,
    CourseDirectoryContract.View, ParentInfoCollectionContract.View, ResourcesDetailContract.View,
    AddStudyContract.View {

    /**
     * Course identifier taken from the "id" extra. For resource-library items,
     * `success(ClassDetailBean)` replaces it with the detail's id, so directory matching and study
     * records use that id afterwards.
     */
    internal var courseId: String = ""
    private lateinit var presenter: ClassDetailPresenter
    private lateinit var resourcesPresenter: ResourcesDetailPresenter
    private lateinit var infoPresenter: InfoCollectionPresenter
    private lateinit var parentInfoPresenter: ParentInfoCollectionPresenter
    private lateinit var followPresenter: UserFollowPresenter
    private var detailBean: ClassDetailBean? = null
    private val handler = Handler()
    private var dialogFragment: PublishCommentFragment? = null
    private var shareDialog: ShareFragment? = null
    /**
     * Replaced by the "open_type" extra with default 0. Value 1 gives the single-course controls
     * and value 2 the directory controls; with 0, no openType branch in `initCourseUi`,
     * `checkBeforePlay` or `addStudyRecord` runs.
     */
    internal var openType: Int = 1
    private var collectBean: InformationCollectionBean? = null
    /**
     * The parent's info-collection form, loaded only when openType is 2. `checkBeforePlay` refuses
     * to play in that mode until it is present.
     */
    internal var parentCollectBean: InformationCollectionBean? = null
    internal var parentId: String? = ""
    /**
     * Read only by `goConfirmOrderActivity`, where 1 makes the order use parentId instead of
     * courseId; that method resets it to 0 after every launch.
     */
    internal var isTryFinish: Int = 0
    /**
     * Toggled between 1 and 0 by the rl_speed_two button in open type 2, which also swaps that
     * button's label.
     */
    private var playMode: Int = 1

    override fun getLayoutId(): Int
        = R.layout.activity_audio_course

    /**
     * Intent extras are read first because every branch below depends on openType, isResources,
     * parentId or directoryId. Detail loading comes last, after all views and listeners are wired.
     */
    override fun initView() {
        // 禁止截屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        courseId = intent.getStringExtra("id")
        openType = intent.getIntExtra("open_type", 0)
        parentId = intent.getStringExtra("parent_id")
        // `isResources` and `directoryId` are fields declared further down. A value of 1 switches
        // detail loading, comments, sharing and the follow request to the resource-library form,
        // which is keyed by parentId plus directoryId.
        isResources = intent.getIntExtra("is_resources", 0)
        directoryId = intent.getIntExtra("directory_id", 0)
        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
        findViewById<TextView>(R.id.tv_people_num_copy).visibility = View.VISIBLE
        // `parentInfoPresenter` is lateinit and is only built here. `onActivityResult` reaches it
        // only with doneType 1, which `checkCollectMust` sets only for `parentCollectBean`, a bean
        // that only this presenter's load provides.
        if (openType == 2) {
            parentInfoPresenter = ParentInfoCollectionPresenter()
            parentInfoPresenter.init(this)
            parentInfoPresenter.load(parentId!!)
        }
        findViewById<TextView>(R.id.tv_unit).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<FontIconView>(R.id.tv_teacher_tag).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<FontIconView>(R.id.info_tag).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<LinearLayout>(R.id.ll_buy).setBackgroundResource(R.drawable.rounded_line_bg_20dp)
        // The background is replaced first with the rounded drawable resource so that the cast to
        // GradientDrawable holds. `Color.parseColor` throws IllegalArgumentException if the theme
        // colour string cannot be parsed.
        val drawable = findViewById<LinearLayout>(R.id.ll_buy).background as GradientDrawable
        drawable.setColor(Color.parseColor(Utils.getThemeColor(context)))//修改颜色
        infoPresenter = InfoCollectionPresenter()
        infoPresenter.init(this)
        infoPresenter.load(courseId)
        followPresenter = UserFollowPresenter()
        followPresenter.init(this)
        // Follow toggle. It needs a login token and a loaded detail. The loading dialog it opens
        // is closed by `followSuccess` or `followError`, and `followSuccess` flips the icon
        // locally.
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
            dialog.show()
            // Resource items follow through "goods_lib_details" with directoryId and parentId.
            // Other items use "goods" with the detail id and courseId.
            if (isResources != 1) {
                followPresenter.load("goods", detailBean!!.id!!, courseId)
            } else {
                followPresenter.load("goods_lib_details", directoryId, parentId!!)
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
        // This row is only visible when `success(InformationCollectionBean)` saw `is_relation`
        // non-zero, which also means `collectBean` was set by then.
        findViewById<RelativeLayout>(R.id.rl_information_collect).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if (collectBean!!.info.isNullOrEmpty()) {
                ToastUtil.showShortToast(context, "获取信息收集失败")
                return@setOnClickListener
            }
            // 0 marks the form as opened from this row, so a successful return only reloads the
            // form and does not start playback.
            collectIsUser = 0
            goInformationCollectActivity(collectBean!!.collection_id!!, courseId)
        }
        // 写评论
        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if (detailBean == null) {
                ToastUtil.showShortToast(context, "课程信息获取失败")
                return@setOnClickListener
            }
            // 先判断是否是单卖的
            if (detailBean!!.is_alone != 0 && detailBean!!.is_try != 1) {
                if (isResources != 1) {
                    // Courses use courseId with directory -1; resource items use parentId with
                    // directoryId. `initSlideTab` passes the same pairs to the comments list.
                    dialogFragment = PublishCommentFragment().instance(courseId, -1)
                    dialogFragment!!.setDismissListener(this)
                    dialogFragment!!.show(supportFragmentManager, "写评论")
                } else {
                    dialogFragment = PublishCommentFragment().instance(parentId!!, directoryId)
                    dialogFragment!!.setDismissListener(this)
                    dialogFragment!!.show(supportFragmentManager, "写评论")
                }
            } else {
                val fragment = MyDialogFragment().instance(Constants.NOT_SALE_FREE_FINISH)
                fragment.show(supportFragmentManager, "购买系列课")
                fragment.setClickListener(BuyDialogClickListener(this))
            }
        }

        // 分享
        findViewById<FontIconView>(R.id.tv_share).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if (detailBean == null) {
                ToastUtil.showShortToast(context, "课程信息获取失败")
                return@setOnClickListener
            }
            var libType: Int
            if (isResources == 1) {
                libType = 6
            } else {
                libType = 2
            }
            // lib_type：资料库为 6，否则为 2
            val parameter = "&goods_type=${detailBean!!.goods_type.toString()}" +
                    "&open_type=${openType.toString()}&goods_sn=${courseId}" +
                    "&parent_id=${parentId.toString()}" +
                    "&is_resources=${isResources.toString()}" +
                    "&directory_id=${directoryId.toString()}" +
                    "&is_alone=${detailBean!!.is_alone.toString()}&lib_type=${libType.toString()}"
            shareDialog = ShareFragment().newInstance(detailBean!!.wx_qrcode + parameter,
                detailBean!!.goods_name!!, detailBean!!.share_icon_path!!)
            shareDialog!!.show(supportFragmentManager, "分享")
        }
        findViewById<TextView>(R.id.tv_buy_now).setOnClickListener {
            buyNow()
        }
        // Player listeners and the speed and directory controls are set up before the detail
        // request is sent, so they are already in place when the success callback calls `setPath`.
        initCourseUi()
        initAudio()
        // These assignments replace the presenter instances built earlier in this method. The
        // click lambdas read the fields when clicked, so they use these instances.
        infoPresenter = InfoCollectionPresenter()
        infoPresenter.init(this)
        followPresenter = UserFollowPresenter()
        followPresenter.init(this)
        studyPresenter = AddStudyPresenter()
        studyPresenter.init(this)
        // Courses use ClassDetailPresenter and also request the course form. Resource items use
        // ResourcesDetailPresenter. `success(ClassDetailBean)` handles both and adjusts courseId
        // when isResources is 1.
        if (isResources != 1) {
            presenter = ClassDetailPresenter()
            presenter.init(this)
            load()
            infoPresenter.load(courseId)
        } else {
            resourcesPresenter = ResourcesDetailPresenter()
            resourcesPresenter.init(this)
            loadResources()
        }
    }

    /**
     * Checks run in order: login, then a loaded detail, then phone binding, then an existing
     * order, which shows a pay dialog, then a required purchase, which goes straight to order
     * confirmation. With neither `is_has_order` nor `is_must_buy` equal to 1, nothing happens.
     */
    internal fun buyNow() {
        val token = PrefUtil.getToken(context)
        if (token.isEmpty()) {
            Utils.goLoginActivity(this)
            return
        }
        if (detailBean == null) {
            ToastUtil.showShortToast(context, "获取课程信息失败")
        } else {
            // A value of 1 here blocks buying and shows a toast asking the user to bind a phone.
            if (detailBean!!.is_bind_phone == 1) {
                ToastUtil.showShortToast(context, "必须绑定手机号才能购买")
                return
            }
            if (detailBean!!.is_has_order == 1) {
                val payDialog =
                    PayDialogFragment().instance(2)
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
    }

    /**
     * The local parentId shadows the field and stays empty unless openType is 2, so single courses
     * are requested without a parent. The dialog shown here is closed by the success or error
     * callbacks.
     */
    private fun load() {
        dialog.show()
        var parentId: String = ""
        if (openType == 2) {
            parentId = this.parentId!!
        }
        presenter.load(courseId, parentId)
    }

    /**
     * Resource items are identified by the parent id and the directory id, not by courseId.
     */
    private fun loadResources() {
        dialog.show()
        resourcesPresenter.load(parentId!!, directoryId)
    }

    /**
     * Called from `success(ClassDetailBean)` because `CourseDetailFragment` needs the loaded
     * detail. Index 0 is the detail tab and index 1 the comments tab.
     */
    private fun initSlideTab() {
        val tabList = arrayOf(getString(R.string.detail), getString(R.string.comments))
        val fragmentList: ArrayList<Fragment> = ArrayList()
        if (isResources != 1) {
            fragmentList.add(CourseDetailFragment().instance(detailBean!!))
            fragmentList.add(CourseCommentsFragment().instance(courseId, -1))
        } else {
            fragmentList.add(CourseDetailFragment().instance(detailBean!!))
            fragmentList.add(CourseCommentsFragment().instance(parentId!!, directoryId))
        }
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setViewPager(
            findViewById<ViewPager>(R.id.view_pager),
            arrayOf<String>(tabList[0], tabList[1]),
            this,
            fragmentList
        )
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild the detail or
        // the comment list.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setIndicatorColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setTextSelectColor(getColor(R.color.color_black))
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setOnTabSelectListener(object :
            OnTabSelectListener {
            // Only the comments tab at position 1 turns the count label black; selecting the
            // detail tab greys it again.
            override fun onTabSelect(position: Int) {
                when (position) {
                    1 -> findViewById<TextView>(R.id.tv_comments_count).setTextColor(
                        getColor(R.color.color_black)
                    )
                    else -> findViewById<TextView>(R.id.tv_comments_count).setTextColor(
                        getColor(R.color.color_999)
                    )
                }
            }

            override fun onTabReselect(position: Int) {

            }

        })
    }

    /**
     * Stores the parent form for the open type 2 check in `checkBeforePlay`; it changes nothing on
     * screen.
     */
    override fun parentSuccess(data: InformationCollectionBean) {
        parentCollectBean = data
    }

    /**
     * Handles the course form. `is_relation` decides whether the collection row shows, and
     * non-empty content switches its label to the already-filled wording.
     */
    override fun success(data: InformationCollectionBean) {
        collectBean = data
        if (data.is_relation != 0) {
            findViewById<RelativeLayout>(R.id.rl_information_collect).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_information_title).text = data.collection_title
            if (!data.content.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_collect_text).text = "已填写，去修改"
            } else {
                findViewById<TextView>(R.id.tv_collect_text).text = getString(R.string.info_tips)
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_information_collect).visibility = View.GONE
        }
    }

    /**
     * Fills the whole page from the detail. This is where `detailBean` first becomes non-null, so
     * the tabs, recommendations, player path, bottom bar and follow state are all set up here.
     */
    override fun success(data: ClassDetailBean) {
        if (isResources == 1) {
            // For resource items, the detail's id becomes courseId. `getCoursePosition` then
            // compares it with `id.toString()` of directory entries.
            courseId = data.id.toString()
        }
        detailBean = data
        initSlideTab()
        GlideUtil.load(context, detailBean!!.thumb, findViewById<AppCompatImageView>(R.id.iv_img))
        // The recommendation fragment is added inside the success callback because it is built
        // from the loaded detail.
        supportFragmentManager.beginTransaction().add(R.id.frame_recommend,
            RecommendFragment.newInstance(detailBean!!)
        ).commit()
        toolbarTitle.text = detailBean!!.goods_name
        subTitle.text = "   "
        // Only gives the player its source; nothing plays until `audioStart`.
        setPath()
        findViewById<AutoScrollTextView>(R.id.tv_text).text = detailBean!!.goods_name
        findViewById<TextView>(R.id.tv_title).text = detailBean!!.goods_name
        findViewById<TextView>(R.id.tv_des).text = detailBean!!.summary
        if (detailBean!!.is_try != 1) {
            findViewById<AppCompatImageView>(R.id.iv_course_free).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_course_free).visibility = View.VISIBLE
        }
        // 评论数
        if (detailBean!!.comment_number!! > 99) {
            findViewById<TextView>(R.id.tv_comments_count).text = "(99+)"
        } else {
            findViewById<TextView>(R.id.tv_comments_count).text =
                "(" + detailBean!!.comment_number + ")"
        }
        if (detailBean!!.comment_number != 0) {
            findViewById<TextView>(R.id.tv_comments_count).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_comments_count).visibility = View.GONE
        }
        // 尾部间距
        var layoutParams =
            findViewById<TextView>(R.id.tv_comments_count).layoutParams as LinearLayout.LayoutParams
        // The right margin shrinks as the label widens: under 10 gives 68dp, 10 to 99 gives 64dp,
        // and above 99 gives 60dp. For example, 42 comments gives 64dp.
        if (detailBean!!.comment_number!! < 10) {
            layoutParams.setMargins(0, 0, Utils.dip2px(context, 68f), 0)
        } else if (detailBean!!.comment_number!! in 10..99) {
            layoutParams.setMargins(0, 0, Utils.dip2px(context, 64f), 0)
        } else if (detailBean!!.comment_number!! > 99) {
            layoutParams.setMargins(0, 0, Utils.dip2px(context, 60f), 0)
        }
        findViewById<TextView>(R.id.tv_comments_count).layoutParams = layoutParams
        // People count, teachers and the VIP row are filled only when isResources is 0.
        if (isResources == 0) {
            findViewById<TextView>(R.id.tv_people_num).text =
                detailBean!!.people_number!!.toString() + "人"
            findViewById<TextView>(R.id.tv_people_num_copy).text =
                detailBean!!.people_number!!.toString() + "人"
            // 判断老师
            if (detailBean!!.teachers.size == 0) {
                findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.GONE
            } else if (detailBean!!.teachers.size == 1) {
                findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_teacher_name).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_teacher_name).text = detailBean!!.teachers[0].teacher_name
                GlideUtil.loadHead(
                    context,
                    detailBean!!.teachers[0].thumb,
                    findViewById<AppCompatImageView>(R.id.iv_teacher_more)
                )
                findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_first).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_second).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
            } else if (detailBean!!.teachers.size == 2) {
                findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE
                GlideUtil.loadHead(
                    context,
                    detailBean!!.teachers[0].thumb,
                    findViewById<AppCompatImageView>(R.id.iv_teacher_more)
                )
                GlideUtil.loadHead(
                    context,
                    detailBean!!.teachers[1].thumb,
                    findViewById<AppCompatImageView>(R.id.iv_first)
                )
                findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_second).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
            } else if (detailBean!!.teachers.size == 3) {
                findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE
                GlideUtil.loadHead(
                    context,
                    detailBean!!.teachers[0].thumb,
                    findViewById<AppCompatImageView>(R.id.iv_teacher_more)
                )
                GlideUtil.loadHead(
                    context,
                    detailBean!!.teachers[1].thumb,
                    findViewById<AppCompatImageView>(R.id.iv_first)
                )
                GlideUtil.loadHead(
                    context,
                    detailBean!!.teachers[2].thumb,
                    findViewById<AppCompatImageView>(R.id.iv_second)
                )
                findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_second).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.iv_teacher_more).setImageResource(R.mipmap.icon_teacher_more)
                GlideUtil.loadHead(
                    context,
                    detailBean!!.teachers[0].thumb,
                    findViewById<AppCompatImageView>(R.id.iv_first)
                )
                GlideUtil.loadHead(
                    context,
                    detailBean!!.teachers[1].thumb,
                    findViewById<AppCompatImageView>(R.id.iv_second)
                )
                GlideUtil.loadHead(
                    context,
                    detailBean!!.teachers[2].thumb,
                    findViewById<AppCompatImageView>(R.id.iv_third)
                )
                findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_second).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_third).visibility = View.VISIBLE
            }
            // The teacher list opens only when at least one teacher exists. The fragment reports
            // taps back through `onTeacherClick` with an index into this same list.
            if (detailBean!!.teachers.size > 0) {
                findViewById<RelativeLayout>(R.id.rl_teacher).setOnClickListener {
                    val teacherFragment =
                        TeacherListFragment().instance(data.teachers as ArrayList<TeacherBean>)
                    teacherFragment.show(supportFragmentManager, "老师列表")
                    teacherFragment.setOnTeacherClickListener(this)
                }
            }
            if (detailBean!!.is_show_vip != 0) {
                findViewById<RelativeLayout>(R.id.rl_vip_free).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_vip_free).visibility = View.GONE
            }
        }
        // 关注
        if (detailBean!!.is_follow != 0) {
            findViewById<FontIconView>(R.id.tv_collection).text =
                getString(R.string.icon_collection_select)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_red))
        } else {
            findViewById<FontIconView>(R.id.tv_collection).text =
                getString(R.string.icon_collection)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_cc))
        }
        // Bottom bar rules. If `is_must_buy` is 0, the buy bar is hidden. Otherwise a logged-out
        // user with price 0 sees no buy bar, anyone else sees the price, and then `is_alone` 0 or
        // `is_try` 1 hides the bar again. Example: must buy, logged in, `is_alone` 1, `is_try` 0
        // keeps the bar with the price.
        if (detailBean!!.is_must_buy == 0) {
            findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
            findViewById<TextView>(R.id.tv_free).visibility = View.GONE
            findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
        } else {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                if (detailBean!!.price!!.toDouble() == 0.toDouble()) {
                    findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_price_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_price_bottom).text =
                        detailBean!!.price.toString()
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_price_bottom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_price_bottom).text = detailBean!!.price.toString()
            }
            if (detailBean!!.is_alone == 0) {
                findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
            }else {
                if (detailBean!!.is_try == 1) {
                    findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                }
            }
        }
        // Closes the dialog opened by `load` or `loadResources`, once every view has been filled.
        dialog.dismiss()
    }

    /**
     * The String-typed success callback has an empty body, so those results change nothing on
     * screen.
     */
    override fun success(data: String) {
    }

    /**
     * Flips the follow state based on its value before the request. For example, `is_follow` 1
     * becomes 0 with a grey icon and a cancelled-collection toast.
     */
    override fun followSuccess(data: String) {
        dialog.dismiss()
        if (detailBean!!.is_follow != 0) {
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
     * Network failures and `showFailed` only close the dialog and show no message, unlike `error`
     * and `followError`, which toast the text.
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
        goTeacherDetailActivity(position)
    }

    /**
     * position comes from TeacherListFragment, which was built from `detailBean.teachers`, so the
     * index refers to that same list.
     */
    private fun goTeacherDetailActivity(position: Int) {
        val bundle = Bundle()
        bundle.putInt("id", detailBean!!.teachers[position].id!!)
        StartActivityUtil.start(this, TeacherDetailActivity::class.java, bundle)
    }

    /**
     * Received from the directory bottom sheet through EventBus on the main thread; registration
     * happens in `onCreate`. Whatever `haveSecond` is, `lib_type` 5 or 6 opens the item by its id
     * and any other type by `goods_sn`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BottomDirectoryItemBean) {
        //根据门类判断是否还有二级
        if (event.haveSecond == 1) {
            when (event.bean.lib_type) {
                5, 6 -> Utils.goCourseDetailActivity(this, event.bean.id, parentId, event.bean.lib_type)
                else -> Utils.goCourseDetailActivity(this, event.bean.goods_sn, parentId, event.bean.lib_type)
            }
        } else {
            when (event.bean.lib_type) {
                5, 6 -> Utils.goCourseDetailActivity(this, event.bean.id, parentId, event.bean.lib_type)
                else -> Utils.goCourseDetailActivity(this, event.bean.goods_sn, parentId, event.bean.lib_type)
            }
        }
        // Closes this screen after launching the chosen item, so the new lesson takes its place.
        onBackPressed()
    }

    /**
     * Runs when the comment sheet closes. The keyboard is shown on et_tag and then closed 100 ms
     * later through the activity's Handler.
     */
    override fun onDismiss() {
        Utils.showSoftInputFromWindow(this, findViewById<EditText>(R.id.et_tag))
        handler.postDelayed(Runnable {
            Utils.closeInput(this)
        }, 100)
    }

    /**
     * Position of the current lesson in `directoryBean`. `childPosition` indexes the flat list
     * when `is_have_lib` is not 1; otherwise `parentPosition` picks the group and `childPosition`
     * the entry in its `goods_list`.
     */
    internal var parentPosition: Int = 0
    internal var childPosition: Int = 0
    private var directoryId: Int = 0
    /**
     * Stays null until `success(DirectoryDataBean)` runs. The previous, next and directory buttons
     * return early or show a toast while it is null.
     */
    private var directoryBean: DirectoryDataBean? = null
    private var isResources: Int? = 0
    /**
     * Stays 1 until the resume-to-last-position seek in `audioStart` has run, so that seek happens
     * once per screen.
     */
    private var firstClick: Int = 1

    /**
     * Request code 520 is matched in `onActivityResult` to reload the form and possibly start
     * playback.
     */
    private fun goInformationCollectActivity(collectId: Int, goodSn: String) {
        val bundle = Bundle()
        bundle.putInt("collect_id", collectId)
        bundle.putString("good_sn", goodSn)
        StartActivityUtil.start(
            this,
            InformationCollectionActivity::class.java,
            bundle,
            520
        )
    }
    private lateinit var studyPresenter: AddStudyPresenter
    /**
     * 1 when the form was opened from a pre-play prompt in `checkCollectMust`; a successful return
     * then starts playback. The collection row sets it to 0.
     */
    private var collectIsUser: Int = 0
    /**
     * Tells `onActivityResult` which form to reload: 0 reloads the course form through
     * infoPresenter, and 1 reloads the parent form through parentInfoPresenter.
     */
    private var doneType = 0
    private fun initCourseUi() {
        // Picker index maps to these labels, and each label maps to a float play speed below. For
        // example, index 3 gives "1.25x" and a speed of 1.25. The chosen label is also kept
        // globally in `Constants.VIDEO_SPEED`.
        var speed = arrayOf("1.0x", "0.5x", "0.75x", "1.25x", "1.5x", "2.0x")
        val pvOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, _, _, _ ->
                if (openType == 1) {
                    // In open type 2, tv_speed_two holds the play-mode text, so the chosen speed
                    // is shown in tv_speed_three instead.
                    findViewById<TextView>(R.id.tv_speed_two).text = speed[options1]
                } else if (openType == 2) {
                    findViewById<TextView>(R.id.tv_speed_three).text = speed[options1]
                }
                Constants.VIDEO_SPEED = speed[options1]
                when (speed[options1]) {
                    "0.5x" -> findViewById<PLVideoTextureView>(R.id.audio_player).playSpeed = 0.5f
                    "1.0x" -> findViewById<PLVideoTextureView>(R.id.audio_player).playSpeed = 1f
                    "1.5x" -> findViewById<PLVideoTextureView>(R.id.audio_player).playSpeed = 1.5f
                    "2.0x" -> findViewById<PLVideoTextureView>(R.id.audio_player).playSpeed = 2f
                    "0.75x" -> findViewById<PLVideoTextureView>(R.id.audio_player).playSpeed = 0.75f
                    "1.25x" -> findViewById<PLVideoTextureView>(R.id.audio_player).playSpeed = 1.25f
                }
            }).setTitleText("倍速选择").build<Any>()
        pvOptions.setPicker(speed.toMutableList())
        findViewById<LinearLayout>(R.id.ll_speed).visibility = View.VISIBLE
        // Open type 1 uses rl_speed_two only as the speed button. The picker opens only while the
        // player is playing; otherwise a toast asks the user to start playback first.
        if (openType == 1) {
            findViewById<RelativeLayout>(R.id.rl_speed_two).setOnClickListener {
                if (findViewById<PLVideoTextureView>(R.id.audio_player).isPlaying) {
                    pvOptions.show()
                } else {
                    ToastUtil.showShortToast(context, "视频播放后方可调整倍速")
                }
            }
        } else if (openType == 2) {
            findViewById<TextView>(R.id.tv_speed_one).visibility = View.GONE
            findViewById<FontIconView>(R.id.iv_speed_one).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_speed_two).text = getString(R.string.continue_play)
            findViewById<RelativeLayout>(R.id.rl_speed_three).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_speed_four).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_speed_two).setOnClickListener {
                if (playMode == 1) {
                    findViewById<TextView>(R.id.tv_speed_two).text = getString(R.string.single_play)
                    playMode = 0
                } else {
                    findViewById<TextView>(R.id.tv_speed_two).text = getString(R.string.continue_play)
                    playMode = 1
                }
            }
            findViewById<RelativeLayout>(R.id.rl_speed_three).setOnClickListener {
                if (findViewById<PLVideoTextureView>(R.id.audio_player).isPlaying) {
                    pvOptions.show()
                } else {
                    ToastUtil.showShortToast(context, "视频播放后方可调整倍速")
                }
            }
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
            val directoryPresenter = CourseDirectoryPresenter()
            directoryPresenter.init(this)
            // The directory is requested once for parentId with the arguments "asc", 1 and 1000.
            // Its result arrives in `success(DirectoryDataBean)`, which also works out the current
            // position.
            directoryPresenter.load(parentId!!, "asc", 1, 1000)
            findViewById<LinearLayout>(R.id.ll_directory).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_directory).setOnClickListener {
                if (directoryBean == null) {
                    ToastUtil.showShortToast(context, "目录加载失败,请稍后再试~")
                } else {
                    val directoryDialog = DirectoryBottomFragment()
                    directoryDialog.instance(parentId!!, courseId, directoryBean!!)
                        .show(supportFragmentManager, "目录")
                }
            }
        }
    }

    /**
     * Opens the directory entry at the given position and closes this screen. When `is_have_lib`
     * is not 1, data is a flat list indexed by childPosition; otherwise the entry is
     * `data[parentPosition].goods_list[childPosition]`. `lib_type` 5 or 6 opens by id, and other
     * types by `goods_sn`.
     */
    private fun nextCoursePlay(parentPosition: Int, childPosition: Int) {
        if (directoryBean!!.is_have_lib != 1) {
            if (directoryBean!!.data[childPosition].lib_type == 5 || directoryBean!!.data[childPosition].lib_type == 6) {
                Utils.goCourseDetailActivity(this,
                    directoryBean!!.data[childPosition].id, parentId, directoryBean!!.data[childPosition].lib_type)
            } else {
                Utils.goCourseDetailActivity(this,
                    directoryBean!!.data[childPosition].goods_sn, parentId, directoryBean!!.data[childPosition].lib_type)
            }
        } else {
            if (directoryBean!!.data[parentPosition].goods_list[childPosition].lib_type == 5 ||
                directoryBean!!.data[parentPosition].goods_list[childPosition].lib_type == 6
            ) {
                Utils.goCourseDetailActivity(this,
                    directoryBean!!.data[parentPosition].goods_list[childPosition].id, parentId,
                    directoryBean!!.data[parentPosition].goods_list[childPosition].lib_type
                )
            } else {
                Utils.goCourseDetailActivity(this,
                    directoryBean!!.data[parentPosition].goods_list[childPosition].goods_sn, parentId,
                    directoryBean!!.data[parentPosition].goods_list[childPosition].lib_type
                )
            }
        }
        onBackPressed()
    }

    /**
     * playType 0 moves back and 1 moves forward. In a flat list it stops with a toast at index 0
     * or at `size - 1`. In a grouped list it moves within the group first and hands over to
     * `checkDirectoryPrevious` or `checkDirectoryNext` at a group edge. For example, grouped,
     * parent 1, child 0, back, with group 0 holding 3 items: opens group 0, index 2.
     */
    private fun getCourseJumpPosition(playType: Int) {
        if (directoryBean!!.is_have_lib != 1) {
            when (playType) {
                0 -> {
                    if (childPosition == 0) {
                        ToastUtil.showShortToast(context, "已经到顶了~")
                        return
                    } else {
                        // childPosition is changed before `nextCoursePlay`, which reads it again
                        // through its parameter.
                        childPosition--
                    }
                }
                1 -> {
                    if (childPosition == directoryBean!!.data.size - 1) {
                        ToastUtil.showShortToast(context, "已经到底了~")
                        return
                    } else {
                        childPosition++
                    }
                }
            }
            nextCoursePlay(parentPosition, childPosition)
        } else {
            when (playType) {
                0 -> {
                    if (childPosition - 1 >= 0) {
                        childPosition--
                        nextCoursePlay(parentPosition, childPosition)
                    } else {
                        checkDirectoryPrevious()
                    }
                }
                1 -> {
                    if (childPosition + 1 <= directoryBean!!.data[parentPosition].goods_list.size - 1) {
                        childPosition++
                        nextCoursePlay(parentPosition, childPosition)
                    } else {
                        checkDirectoryNext()
                    }
                }
            }
        }
    }

    /**
     * 目录跳转上一个
     * Empty groups are passed over. Each step puts parentPosition back on return, so when no
     * earlier group has items it still names the group being played.
     */
    private fun checkDirectoryPrevious() {
        // Example with group sizes [0, 0, 3] and parentPosition 2: group 1 is empty, so the step
        // goes to 1 and recurses; group 0 is also empty, so it goes to 0 and recurses; position 0
        // gives the top toast, and unwinding restores 1 and then 2.
        if (parentPosition == 0) {
            ToastUtil.showShortToast(context, "已经到顶了~")
            return
        }
        // If the previous group has items, the jump lands on that group's last entry.
        if (directoryBean!!.data[parentPosition -1].goods_list.size > 0) {
            parentPosition--
            nextCoursePlay(parentPosition, directoryBean!!.data[parentPosition].goods_list.size - 1)
        } else {
            parentPosition--
            checkDirectoryPrevious()
            parentPosition++
        }
    }

    /**
     * 目录跳转下一个
     * Empty groups are passed over. Each step puts parentPosition back on return, so when no
     * later group has items it still names the group being played.
     */
    private fun checkDirectoryNext() {
        // Example with group sizes [3, 0, 0] and parentPosition 0: the step moves to 1 and then to
        // 2, which equals `size - 1`, so the bottom toast shows and unwinding restores the
        // position to 0.
        if (parentPosition == directoryBean!!.data.size - 1) {
            ToastUtil.showShortToast(context, "已经到底了~")
            return
        }
        // If the next group has items, the jump lands on that group's first entry.
        if (directoryBean!!.data[parentPosition + 1].goods_list.size > 0) {
            parentPosition++
            nextCoursePlay(parentPosition, 0)
        } else {
            parentPosition++
            checkDirectoryNext()
            parentPosition--
        }
    }

    /**
     * Finds courseId in the directory and greys out the previous or next button at the ends.
     * Courses match on `goods_sn` and resource items on `id.toString()`. When several entries
     * match, the last one wins; with no match, the positions keep their earlier values, 0 at
     * first.
     */
    private fun getCoursePosition() {
        if (directoryBean == null) {
            return
        }
        if (directoryBean!!.is_have_lib != 1) {
            for (i in 0 until directoryBean!!.data.size) {
                if (isResources !=1) {
                    if (directoryBean!!.data[i].goods_sn == courseId) {
                        childPosition = i
                    }
                } else {
                    if (directoryBean!!.data[i].id.toString() == courseId) {
                        childPosition = i
                    }
                }
            }
            // In a flat list, index 0 disables previous and the last index disables next. A
            // one-item list disables both.
            if (childPosition == 0) {
                findViewById<FontIconView>(R.id.iv_speed_one).setTextColor(getColor(R.color.color_cc))
                findViewById<RelativeLayout>(R.id.rl_speed_one).isEnabled = false
            }
            if (childPosition == directoryBean!!.data.size - 1) {
                findViewById<FontIconView>(R.id.iv_speed_four).setTextColor(getColor(R.color.color_cc))
                findViewById<RelativeLayout>(R.id.rl_speed_four).isEnabled = false
            }
        } else {
            for (i in 0 until directoryBean!!.data.size) {
                for (j in 0 until directoryBean!!.data[i].goods_list.size) {
                    if (isResources != 1) {
                        if (directoryBean!!.data[i].goods_list[j].goods_sn == courseId) {
                            parentPosition = i
                            childPosition = j
                        }
                    } else {
                        if (directoryBean!!.data[i].goods_list[j].id.toString() == courseId) {
                            parentPosition = i
                            childPosition = j
                        }
                    }
                }
            }
            // In a grouped list, only the very first entry of group 0 disables previous, and only
            // the last entry of the last group disables next.
            if (parentPosition == 0 && childPosition == 0) {
                findViewById<FontIconView>(R.id.iv_speed_one).setTextColor(getColor(R.color.color_cc))
                findViewById<RelativeLayout>(R.id.rl_speed_one).isEnabled = false
            }
            if (parentPosition == directoryBean!!.data.size - 1 &&
                childPosition == directoryBean!!.data[directoryBean!!.data.size - 1].goods_list.size - 1
            ) {
                findViewById<FontIconView>(R.id.iv_speed_four).setTextColor(getColor(R.color.color_cc))
                findViewById<RelativeLayout>(R.id.rl_speed_four).isEnabled = false
            }
        }
    }

    /**
     * Storing the directory enables the navigation buttons, and the position lookup runs at once
     * against the current courseId.
     */
    override fun success(data: DirectoryDataBean) {
        directoryBean = data
        getCoursePosition()
    }

    /**
     * The seek scheduled by the most recent drag; each new drag position cancels the previous one
     * before posting its own.
     */
    private var mLastSeekBarRunnable: Runnable? = null
    /**
     * Duration in milliseconds, refreshed by the info listener. While it is 0, a drag maps every
     * position to 0 and the seek bar is not updated.
     */
    private var mDuration: Long = 0
    private val seekHandler = SeekHandler()
    /**
     * Holds the whole-second value from the most recent `generateTime` call.
     */
    private var seconds = 0
    private fun setPath() {
        // `annex_path` is the media source. Calling this before the detail arrives would fail on
        // the `detailBean!!` dereference, which is why only the detail success callback calls it.
        findViewById<PLVideoTextureView>(R.id.audio_player).setVideoPath(detailBean!!.annex_path)
    }

    private fun initAudio() {
        findViewById<AppCompatImageView>(R.id.iv_audio_gif).setImageResource(R.mipmap.icon_audio_play)
        // The seek bar runs from 0 to 1000, so progress is position divided by duration in tenths
        // of a percent.
        findViewById<SeekBar>(R.id.seek_bar).max = 1000
        // Time labels and bar progress are refreshed only when the player reports an info event.
        // For example, position 30000 ms of 120000 ms shows "00:30", "02:00" and progress 250.
        findViewById<PLVideoTextureView>(R.id.audio_player).setOnInfoListener { what, extra ->
            val curPos = findViewById<PLVideoTextureView>(R.id.audio_player).currentPosition
            mDuration = findViewById<PLVideoTextureView>(R.id.audio_player).duration
            val totalStr = generateTime(mDuration)
            val curStr = generateTime(curPos)
            findViewById<TextView>(R.id.tv_time).text = curStr
            findViewById<TextView>(R.id.tv_end_time).text = totalStr
            if (mDuration > 0) {
                val progress = curPos * 1000L / mDuration
                findViewById<SeekBar>(R.id.seek_bar).progress = progress.toInt()
            }
        }
        findViewById<PLVideoTextureView>(R.id.audio_player).setOnErrorListener(this)
        findViewById<PLVideoTextureView>(R.id.audio_player).setOnSeekCompleteListener(this)
        // On completion, a record with the full duration is sent first. Trial items then show a
        // buy dialog whose variant depends on openType: value 1 gets the single-course dialog and
        // any other value the directory dialog.
        findViewById<PLVideoTextureView>(R.id.audio_player).setOnCompletionListener {
            addStudyRecord(1)
            if (detailBean!!.is_try != 1) {
                return@setOnCompletionListener
            } else {
                if (openType == 1) {
                    val audioBuyFragment = MyDialogFragment().instance(Constants.VIDEO_COMPLETE_BUY)
                    audioBuyFragment.show(supportFragmentManager, "立即购买")
                    audioBuyFragment.setClickListener(CompleteBuyClickListener(this))
                } else {
                    val audioBuyFragment = MyDialogFragment().instance(Constants.VIDEO_COMPLETE_BUY_DIRCTORY)
                    audioBuyFragment.show(supportFragmentManager, "立即购买")
                    audioBuyFragment.setClickListener(CompleteBuyClickListener(this))
                }
            }
        }
        // playState, not the player's own state, decides between starting through the gated check
        // and pausing.
        findViewById<AppCompatImageView>(R.id.iv_play).setOnClickListener {
            if (playState == 0) {
                checkBeforePlay()
            } else {
                audioPause()
            }
        }
        findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

            // Dragging pauses playback. When the seek lands, `onSeekComplete` calls `audioStart`,
            // which resumes it.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (findViewById<PLVideoTextureView>(R.id.audio_player).isPlaying) {
                    audioPause()
                }
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Converts bar progress back to milliseconds: a duration of 200000 ms at
                    // progress 500 gives 100000. Only the last position within 200 ms of dragging
                    // is actually sought, while the time label follows every move.
                    val newPosition = mDuration * progress / 1000L
                    val time = generateTime(newPosition)
                    seekHandler.removeCallbacks(mLastSeekBarRunnable)
                    mLastSeekBarRunnable = Runnable {
                        findViewById<PLVideoTextureView>(R.id.audio_player).seekTo(newPosition)
                    }
                    seekHandler.postDelayed(mLastSeekBarRunnable, 200)
                    if (findViewById<TextView>(R.id.tv_time) != null) {
                        findViewById<TextView>(R.id.tv_time).text = time
                    }
                }
            }
        })
    }

    /**
     * Milliseconds are truncated to whole seconds. Hours appear only when non-zero: 3725000 gives
     * "01:02:05" and 65000 gives "01:05".
     */
    private fun generateTime(position: Long): String {
        val totalSeconds = (position / 1000).toInt()
        seconds = totalSeconds
        val second = totalSeconds % 60
        val minute = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minute, second)
        } else {
            String.format(Locale.US, "%02d:%02d", minute, second)
        }
    }

    /**
     * 0 means paused or not started and 1 means playing. `audioStart` and `audioPause` keep it in
     * step with the play icon.
     */
    private var playState = 0

    internal fun audioStart() {
        playState = 1
        findViewById<AutoScrollTextView>(R.id.tv_text).start()
        findViewById<PLVideoTextureView>(R.id.audio_player).start()
        findViewById<AppCompatImageView>(R.id.iv_play).setImageResource(R.mipmap.player_stop)
        Glide.with(context).load(R.mipmap.icon_audio_play)
            .into(findViewById<AppCompatImageView>(R.id.iv_audio_gif))
        // On the first start with a saved `current_time` in seconds, playback jumps to that time
        // 1.5 s later. For example, 90 gives `seekTo(90000)`. firstClick is cleared inside that
        // delayed task.
        if (firstClick == 1 && detailBean!!.current_time!! > 0) {
            handler.postDelayed(Runnable {
                findViewById<PLVideoTextureView>(R.id.audio_player).seekTo(detailBean!!.current_time!! * 1000L)
                firstClick = 0
                ToastUtil.showShortToast(context, "已跳转到上次播放时间")
            }, 1500)
        }
    }

    /**
     * Stops the marquee title, pauses the player and swaps both icons back to their idle images.
     */
    private fun audioPause() {
        playState = 0
        findViewById<AutoScrollTextView>(R.id.tv_text).stop()
        findViewById<PLVideoTextureView>(R.id.audio_player).pause()
        findViewById<AppCompatImageView>(R.id.iv_audio_gif).setImageResource(R.mipmap.icon_audio_play)
        findViewById<AppCompatImageView>(R.id.iv_play).setImageResource(R.mipmap.play_player)
    }

    /**
     * Errors are logged and reported as handled by returning true; no message is shown to the
     * user.
     */
    override fun onError(errorCode: Int): Boolean {
        Log.d("player_tag", "当前onError回调的i为$errorCode")
        return true
    }

    /**
     * Every completed seek restarts playback, both after a seek-bar drag and after the resume seek
     * in `audioStart`.
     */
    override fun onSeekComplete() {
        audioStart()
    }

    /**
     * Play gate, in order: login, then a loaded detail. Resource trials play at once. Open type 1
     * lets purchase-required items play only as trials; otherwise the course form is checked. Open
     * type 2 needs the parent form and checks it when `is_relation` is non-zero, and otherwise
     * checks the course form for non-resource items.
     */
    private fun checkBeforePlay() {
        val token = PrefUtil.getToken(context)
        if (token.isEmpty()) {
            Utils.goLoginActivity(this)
            return
        }
        if (detailBean == null) {
            ToastUtil.showShortToast(context, "课程信息获取失败")
            return
        }
        if (isResources == 1 && detailBean!!.is_try == 1) {
            audioStart()
            return
        }
        if (openType == 1) {
            // Items that must be bought play here only as trials, and this path skips the course
            // form check.
            if (detailBean!!.is_must_buy == 1) {
                if (detailBean!!.is_try != 1) {
                    ToastUtil.showShortToast(context, "该课程需要购买后才能观看")
                    return
                }
                audioStart()
                return
            }
            if (collectBean == null) {
                ToastUtil.showShortToast(context, "获取信息收集表单失败")
                return
            }
            if (checkCollectMust(collectBean!!)) {
                return
            }
            audioStart()
        } else if (openType == 2) {
            if (parentCollectBean == null) {
                ToastUtil.showShortToast(context, "获取信息收集表单失败")
                return
            } else {
                if (parentCollectBean!!.is_relation != 0) {
                    if (checkCollectMust(parentCollectBean!!)) {
                        return
                    }
                } else {
                    if (isResources == 0) {
                        if (collectBean == null) {
                            ToastUtil.showShortToast(context, "获取信息收集表单失败")
                            return
                        }
                        if (checkCollectMust(collectBean!!)) {
                            return
                        }
                    }
                }
            }
            audioStart()
        }
    }

    /**
     * The float flag is cleared and AudioPlayType(0, 1) is posted before `super.onCreate`.
     * Registration waits until after `super`, and `onDestroy` unregisters after `super.onDestroy`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Constants.SHOW_FLOAT = 0
        EventBus.getDefault().post(AudioPlayType(0, 1))
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // The study record reads the player's current position, so it must be sent before
        // `stopPlayback`.
        addStudyRecord(0)
        findViewById<PLVideoTextureView>(R.id.audio_player).stopPlayback()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * `AUDIO_BEAN` is assigned the same object as `detailBean`, so the fields set next also change
     * `detailBean`. The float service is started only if the player is playing at that moment.
     */
    override fun onPause() {
        super.onPause()
        if (findViewById<PLVideoTextureView>(R.id.audio_player).isPlaying) {
            Constants.AUDIO_BEAN = detailBean!!
            Constants.AUDIO_BEAN.playSecond = (findViewById<PLVideoTextureView>(R.id.audio_player)!!.currentPosition)
            Constants.AUDIO_BEAN.isResource = isResources!!
            Constants.AUDIO_BEAN.openType = openType
            Constants.AUDIO_BEAN.parentId = parentId
            Constants.SHOW_FLOAT = 1
            startService(Intent(this, AudioFloatService::class.java))
            Log.d("floatingView", "floatingView显示了，当前是音频onPause")
        }
    }

    /**
     * Returns true when a form dialog was shown and playback must wait. A required empty form
     * always prompts. An optional empty form prompts unless SharedPreferences stores 1 under
     * parentId for the parent form or under courseId otherwise. Any other form returns false.
     */
    private fun checkCollectMust(infoBean: InformationCollectionBean): Boolean {
        if (infoBean.is_relation == 1 && infoBean.is_required == 1
            && infoBean.content.isNullOrEmpty()
        ) {
            val fragment: MyDialogFragment =
                MyDialogFragment().instance(Constants.MUST_INFORMATION_COLLECT)
            fragment.show(supportFragmentManager, "信息收集必填")
            fragment.setClickListener(object : MyDialogFragment.OnClickListener {
                override fun click() {
                    collectIsUser = 1
                    // The bean is compared with `collectBean` and `parentCollectBean` to pick the
                    // form to open. doneType records the choice so that `onActivityResult` reloads
                    // the matching presenter.
                    if (infoBean == collectBean) {
                        this@AudioCourseActivity.doneType = 0
                        goInformationCollectActivity(collectBean!!.collection_id!!, courseId)
                    }
                    if (infoBean == parentCollectBean) {
                        this@AudioCourseActivity.doneType = 1
                        goInformationCollectActivity(parentCollectBean!!.collection_id!!, parentId!!)
                    }
                }
            })
            fragment.setOnCancelClickListener(MustCollectCancelListener())
            return true
        }
        if (infoBean.is_relation == 1 && infoBean.is_required == 0
            && infoBean.content.isNullOrEmpty()
        ) {
            // The default SharedPreferences is also passed to the skip-cancel listener, together
            // with the bean.
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            if (infoBean == parentCollectBean) {
                if (sp.getInt(parentId, 0) == 1) {
                    return false
                }
            } else {
                if (sp.getInt(courseId, 0) == 1) {
                    return false
                }
            }
            val fragment: MyDialogFragment =
                MyDialogFragment().instance(Constants.SKIP_INFORMATION_COLLECT)
            fragment.show(supportFragmentManager, "信息收集")
            fragment.setClickListener(object : MyDialogFragment.OnClickListener {
                override fun click() {
                    collectIsUser = 1
                    if (infoBean == collectBean) {
                        this@AudioCourseActivity.doneType = 0
                        goInformationCollectActivity(collectBean!!.collection_id!!, courseId)
                    }
                    if (infoBean == parentCollectBean) {
                        this@AudioCourseActivity.doneType = 1
                        goInformationCollectActivity(parentCollectBean!!.collection_id!!, parentId!!)
                    }
                }
            })
            fragment.setOnCancelClickListener(SkipCollectCancelListener(infoBean, this, sp))
            return true
        }
        return false
    }

    /**
     * Only RESULT_OK results are handled. Code 520 (form) reloads the form picked by doneType and
     * starts playback if collectIsUser is 1. Code 404 (order) reopens courses through a fresh
     * ClassDetailBean and posts RefreshDataBean for resource items, then closes this screen either
     * way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == 520) {
            if (doneType == 0) {
                infoPresenter.load(courseId)
            } else if (doneType == 1){
                parentInfoPresenter.load(parentId!!)
            }
            if (collectIsUser == 1) {
                audioStart()
            }
        }
        if (requestCode == 404) {
            val bean = ClassDetailBean()
            if (isResources != 1) {
                bean.goods_type = detailBean!!.goods_type
                bean.goods_sn = courseId
                Utils.goCourseDetailActivity(this, bean)
            } else {
                EventBus.getDefault().post(RefreshDataBean())
            }
            onBackPressed()
        }
    }

    private fun goConfirmOrderActivity() {
        val bundle = Bundle()
        // The order is for courseId only for a non-resource item whose isTryFinish is not 1;
        // otherwise it is for parentId. Request code 404 routes the result to `onActivityResult`.
        if (isResources != 1 && isTryFinish != 1) {
            bundle.putString("good_sn", courseId)
        } else {
            bundle.putString("good_sn", parentId)
        }
        StartActivityUtil.start(this, ConfirmOrderActivity::class.java, bundle, 404)
        isTryFinish = 0
    }

    //学习记录
    private fun addStudyRecord(type: Int) {
        // type 1 reports the full `duration` and type 0 the player position in seconds; a value of
        // 0 sends nothing. `realSecond` subtracts a positive saved `current_time` when the result
        // stays positive: with `current_time` 90, position 300 gives 210, and position 60 gives
        // 60.
        if (findViewById<PLVideoTextureView>(R.id.audio_player) == null) {
            return
        }
        val seconds: Int
        if (type == 1) {
            seconds = detailBean!!.duration!!
        } else {
            seconds = (findViewById<PLVideoTextureView>(R.id.audio_player)!!.currentPosition / 1000).toInt()
        }
        if (seconds == 0) {
            return
        }
        var realSecond: Int = seconds
        if (detailBean!!.current_time!! > 0) {
            realSecond = if (seconds - detailBean!!.current_time!! > 0) {
                seconds - detailBean!!.current_time!!
            } else {
                seconds
            }
        }
        // The id pair depends on the item type. Open type 1 sends courseId and an empty parent.
        // Open type 2 sends courseId and parentId, or an empty course id with parentId for
        // resource items. Other openType values send nothing.
        if (openType == 1) {
            studyPresenter.load(
                courseId, "", detailBean!!.annex_id!!,
                detailBean!!.is_try!!, realSecond, seconds, -1
            )
        } else if (openType == 2) {
            if (isResources != 1) {
                studyPresenter.load(
                    courseId, parentId!!, detailBean!!.annex_id!!,
                    detailBean!!.is_try!!, realSecond, seconds, -1
                )
            } else {
                studyPresenter.load(
                    "", parentId!!, detailBean!!.annex_id!!,
                    detailBean!!.is_try!!, realSecond, seconds, -1
                )
            }
        }
    }
}
