/*
 * Shows an image-and-text course page, chains the network loads that fill it, and gates study
 * behind login, purchase and information-collection checks. initView reads the intent extras,
 * wires the presenters and click handlers, then load() asks ClassDetailPresenter for the course.
 * Its success starts the collection form load; in open type 2 the parent series form is loaded
 * next, and only after that does checkBeforePlay run. Passing the checks stamps a start time, and
 * onDestroy turns the elapsed seconds into a study record. Purchases, form filling and directory
 * picks leave through other activities or EventBus events, and come back through onActivityResult
 * with request codes 404 and 520.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.AudioPlayType
import com.example.gzj.model.entity.BottomDirectoryItemBean
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.DirectoryDataBean
import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.presenter.AddStudyPresenter
import com.example.gzj.presenter.ClassDetailPresenter
import com.example.gzj.presenter.CourseDirectoryPresenter
import com.example.gzj.presenter.InfoCollectionPresenter
import com.example.gzj.presenter.ParentInfoCollectionPresenter
import com.example.gzj.presenter.UserFollowPresenter
import com.example.gzj.ui.contract.AddStudyContract
import com.example.gzj.ui.contract.ClassDetailContract
import com.example.gzj.ui.contract.CourseDirectoryContract
import com.example.gzj.ui.contract.InfoCollectionContract
import com.example.gzj.ui.contract.ParentInfoCollectionContract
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
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_image_text_course.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view for several presenter contracts plus the teacher-list and comment-dialog
 * callbacks. The overloaded success methods are told apart only by parameter type: course detail,
 * collection form, directory or plain string. Most handlers dereference detailBean with !!, so
 * they rely on the detail load having succeeded first.
 */
class ImageTextCourseActivity : BaseActivity(), ClassDetailContract.View,
    TeacherListFragment.OnTeacherClickListener, InfoCollectionContract.View,
    UserFollowContract.View,
    PublishCommentFragment.DismissListener, ParentInfoCollectionContract.View,
    CourseDirectoryContract.View, AddStudyContract.View {

    private var presenter: ClassDetailPresenter? = null
    private var infoPresenter: InfoCollectionPresenter? = null
    private var parentInfoPresenter: ParentInfoCollectionPresenter? = null
    private var followPresenter: UserFollowPresenter? = null
    private var detailBean: ClassDetailBean? = null
    /**
     * Course sn from the id extra. It keys the detail, form and comment loads, the share link, the
     * study record and the optional-form skip flag.
     */
    var goodsSn = ""
    private var shareDialog: ShareFragment? = null
    private var collectBean: InformationCollectionBean? = null
    /**
     * Series form, set only by parentSuccess, which runs only in open type 2.
     */
    var parentCollectBean: InformationCollectionBean? = null
    private var dialogFragment: PublishCommentFragment? = null
    private val handler = Handler()
    /**
     * Overwritten from the open_type extra, which defaults to 0 when absent. A value of 2 means
     * the course sits in a series named by parentId; it switches on the parent form, the directory
     * and the series argument to the detail load. A value of 1 selects the standalone checks.
     */
    private var openType = 1
    var parentId: String? = ""
    /**
     * Public so other code can set it. When it is 1 at the moment goConfirmOrderActivity runs, the
     * order is placed for parentId instead of goodsSn.
     */
    var isTryFinish = 0
    private var collectIsUser = 0
    private var doneType = 0 //完成操作，0-收集，1-家长收集
    /**
     * Set by the directory load, which only starts in open type 2. It stays null until that call
     * succeeds, and the directory click refuses to open while it is null.
     */
    private var directoryBean: DirectoryDataBean? = null
    private var studyPresenter: AddStudyPresenter? = null
    /**
     * Stays 0 until checkBeforePlay passes its checks; addStudyRecord treats 0 as never started
     * and sends nothing.
     */
    private var startLongTime: Long = 0//记录开始学习的机器时间戳

    override fun initView() {
        // FLAG_SECURE makes the system block screenshots and show the window as blank in the
        // recent-apps list and on non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // The id extra is required: a missing value throws here, before any view is set up.
        goodsSn = intent.getStringExtra("id")!!
        openType = intent.getIntExtra("open_type", 0)
        parentId = intent.getStringExtra("parent_id")
        setToolBarTitle(intent.getStringExtra("title"))
        // The parent form presenter exists only in open type 2. Later uses are guarded by that
        // type, or by doneType 1, which is only set for the parent form.
        if (openType == 2) {
            parentInfoPresenter = ParentInfoCollectionPresenter()
            parentInfoPresenter!!.init(this)
        }
        presenter = ClassDetailPresenter()
        presenter!!.init(this)

        tv_unit.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_price.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_teacher_tag.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        info_tag.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        ll_buy.setBackgroundResource(R.drawable.rounded_line_bg_20dp)
        // The cast relies on rounded_line_bg_20dp being a shape drawable. The bt_live_start
        // background below is cast the same way, so it must also be a GradientDrawable in the
        // layout.
        val drawable = ll_buy.background as GradientDrawable
        drawable.setColor(Color.parseColor(Utils.getThemeColor(context)))
        val drawable2 = bt_live_start.background as GradientDrawable
        drawable2.setColor(Color.parseColor(Utils.getSecondColor(context)))
        bt_live_start.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        infoPresenter = InfoCollectionPresenter()
        infoPresenter!!.init(this)
        followPresenter = UserFollowPresenter()
        followPresenter!!.init(this)
        studyPresenter = AddStudyPresenter()
        studyPresenter!!.init(this)
        // Collecting toggles through the follow presenter. followSuccess then flips is_follow
        // locally instead of reloading the detail.
        ll_collection.setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if (detailBean == null) {
                ToastUtil.showShortToast(context, "课程信息获取失败")
                return@setOnClickListener
            }
            dialog.show()
            followPresenter!!.load("goods", detailBean!!.id!!, goodsSn)
        }
        rl_vip_free.setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            StartActivityUtil.start(this, VipActivity::class.java)
        }
        rl_information_collect.setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            // Assumes collectBean was already set by the form load. This path leaves doneType as
            // it was, so the reload after returning uses the form last chosen in checkCollectMust,
            // or the own form by default.
            if (collectBean!!.info == null || collectBean!!.info!!.isEmpty()) {
                ToastUtil.showShortToast(context, "获取信息收集失败")
                return@setOnClickListener
            }
            collectIsUser = 0
            goInformationCollectActivity(collectBean!!.collection_id!!, goodsSn)
        }
        tv_comment.setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if (detailBean == null) {
                ToastUtil.showShortToast(context, "课程信息获取失败")
                return@setOnClickListener
            }
            // A non-standalone trial item (is_alone 0, is_try 1) cannot be commented on. The
            // dialog is shown with an empty click handler, and the comment sheet never opens.
            if (detailBean!!.is_alone == 0 && detailBean!!.is_try == 1) {
                val buySeriesDialog = MyDialogFragment().instance(Constants.NOT_SALE_FREE_FINISH)
                buySeriesDialog.show(supportFragmentManager, "购买系列课")
                buySeriesDialog.setClickListener(object :
                    MyDialogFragment.OnClickListener {
                    override fun click() {
                    }
                })
                return@setOnClickListener
            }
            // The activity registers as dismiss listener so onDismiss can handle the keyboard
            // after the sheet closes.
            dialogFragment = PublishCommentFragment().instance(goodsSn, -1)
            dialogFragment!!.setDismissListener(this)
            dialogFragment!!.show(supportFragmentManager, "写评论")
        }
        tv_share.setOnClickListener {
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if (detailBean == null) {
                ToastUtil.showShortToast(context, "课程信息获取失败")
                return@setOnClickListener
            }
            // Builds a query suffix that is appended to wx_qrcode. For example, goods_type 3,
            // openType 2, goodsSn A1, parentId P9 and is_alone 0 give
            // &goods_type=3&open_type=2&goods_sn=A1&parent_id=P9&is_resources=0&directory_id=0&is_alone=0&lib_type=4.
            // A null parentId is written as the text null.
            val params =
                "&goods_type=" + detailBean!!.goods_type.toString() + "&open_type=" + openType + "&goods_sn=" + goodsSn +
                        "&parent_id=" + parentId.toString() + "&is_resources=0&directory_id=" + 0 + "&is_alone=" + detailBean!!.is_alone + "&lib_type=" + 4
            shareDialog = ShareFragment()
            // newInstance is called on a throwaway instance, and its return value replaces it, so
            // only the returned fragment is shown.
            shareDialog = shareDialog!!.newInstance(
                detailBean!!.wx_qrcode + params, detailBean!!.goods_name!!,
                detailBean!!.share_icon_path!!
            )
            shareDialog!!.show(supportFragmentManager, "分享")
        }
        tv_buy_now.setOnClickListener {
            buyNow()
        }
        initCourseUi()
        load()
    }

    /**
     * Public entry to purchase, also wired to tv_buy_now. Purchase proceeds only when
     * is_bind_phone is not 1; a value of 1 shows the phone-binding toast instead. An existing
     * order asks for confirmation first. Without one, the order screen opens only when is_must_buy
     * is 1, and any other value does nothing.
     */
    fun buyNow() {
        if (PrefUtil.getToken(context).isEmpty()) {
            Utils.goLoginActivity(this)
            return
        }
        if (detailBean == null) {
            ToastUtil.showShortToast(context, "获取课程信息失败")
            return
        }
        if (detailBean!!.is_bind_phone != 1) {
            if (detailBean!!.is_has_order == 1) {
                //已有订单，弹框确认去支付
                val dialog = PayDialogFragment().instance(2)
                dialog.show(supportFragmentManager, "支付订单")
                dialog.setOnButtonClickListener(object :
                    PayDialogFragment.OnButtonClickListener {
                    // The button type is ignored: any button press goes to the order screen and
                    // closes the dialog.
                    override fun onButtonClick(type: Int) {
                        goConfirmOrderActivity()
                        dialog.dismiss()
                    }
                })
            } else {
                //is_must_buy 是否必须购买，1：是，0：否
                if (detailBean!!.is_must_buy == 1)
                    goConfirmOrderActivity()
            }
        } else {
            ToastUtil.showShortToast(context, "必须绑定手机号才能购买")
        }
    }

    private fun load() {
        dialog.show()
        // Only open type 2 sends the series id; every other type sends an empty string.
        val seriesGoodsSn = if (openType == 2) parentId!! else ""
        presenter!!.load(goodsSn, seriesGoodsSn)
    }

    /**
     * 初始化详情和评论的tab
     */
    private fun initSlideTab() {
        // Titles and fragments must stay in the same order, because index 1 is the comments tab
        // that onTabSelect checks.
        val mTitle = arrayOf(getString(R.string.detail), getString(R.string.comments))
        val mFragmentList = java.util.ArrayList<Fragment>()
        mFragmentList.add(CourseDetailFragment().instance(detailBean!!))
        mFragmentList.add(CourseCommentsFragment().instance(goodsSn, -1))
        sliding_tab.setViewPager(view_pager, mTitle, this, mFragmentList)
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate them.
        view_pager.offscreenPageLimit = 2
        sliding_tab.setIndicatorColor(Color.parseColor(Utils.getThemeColor(context)))
        sliding_tab.setTextSelectColor(getColor(R.color.color_black))
        sliding_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 1) {
                    tv_comments_count.setTextColor(getColor(R.color.color_black))
                } else {
                    tv_comments_count.setTextColor(getColor(R.color.color_999))
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     * Last link of the open type 2 load chain. The own form was already stored by success, so
     * checkBeforePlay can see both forms.
     */
    override fun parentSuccess(data: InformationCollectionBean) {
        parentCollectBean = data
        checkBeforePlay()
    }

    override fun success(data: InformationCollectionBean) {
        collectBean = data
        // is_relation 0 means no form is linked, and the entry row is hidden.
        if (data.is_relation != 0) {
            rl_information_collect.visibility = View.VISIBLE
            tv_information_title.text = data.collection_title
            if (data.content == null || data.content!!.isEmpty()) {
                tv_collect_text.text = getString(R.string.info_tips)
            } else {
                tv_collect_text.text = "已填写，去修改"
            }
        } else {
            rl_information_collect.visibility = View.GONE
        }
        // Open type 2 must also fetch the series form before checking, so in that case the check
        // runs from parentSuccess instead of here.
        if (openType == 2) {
            parentInfoPresenter!!.load(parentId!!)
        } else {
            checkBeforePlay()
        }
    }

    override fun success(data: ClassDetailBean) {
        // Stored before anything else, so the form load it triggers and every later handler can
        // read it.
        detailBean = data
        infoPresenter!!.load(goodsSn)
        initSlideTab()
        GlideUtil.load(context, data.thumb, iv_img)
        supportFragmentManager.beginTransaction()
            .add(R.id.frame_recommend, RecommendFragment.newInstance(data)).commit()

        getToolbarTitle().text = data.goods_name
        getSubTitle().text = "   "
        tv_title.text = data.goods_name
        tv_des.text = data.summary
        // A zero price shows the free label, unless the course is not a must-buy item; then no
        // price appears at all.
        if (data.price!!.toDouble() == 0.0) {
            tv_unit.visibility = View.GONE
            tv_price.visibility = View.VISIBLE
            tv_price.text = "免费"

            if (data.is_must_buy == 0) {
                tv_price.visibility = View.GONE
            }
        } else {
            tv_unit.visibility = View.VISIBLE
            //处理0.00和n.00的问题、
            val array = data.price!!.split(".")
            val price = if (array.size > 1 && array[1].toInt() == 0) {
                array[0]
            } else {
                data.price!!
            }

            tv_price.text = price
            if (data.is_must_buy == 0) {
                tv_unit.visibility = View.GONE
                tv_price.visibility = View.GONE
            }
        }
        tv_people_num.text = data.people_number!!.toString() + "人"
        rl_normal.visibility = View.GONE
        rl_live_remind.visibility = View.VISIBLE
        bt_live_start.visibility = View.GONE
        tv_live_time.text = "预计阅读时长： " + data.read_time + "分钟"
        tv_live_people.text = data.people_number.toString() + "人"
        // The label caps counts at 99+. A count of 0 hides the counter below, while the margin
        // step still runs.
        if (data.comment_number!! > 99) {
            tv_comments_count.text = "(99+)"
        } else {
            tv_comments_count.text = "(" + data.comment_number + ")"
        }
        if (data.comment_number != 0)
            tv_comments_count.visibility = View.VISIBLE
        else tv_comments_count.visibility = View.GONE

        // The right margin shrinks as the label widens. For example, 5 comments give (5) with
        // 68dp, 42 give (42) with 64dp, and 150 give (99+) with 60dp.
        val layoutParams = tv_comments_count.layoutParams as LinearLayout.LayoutParams
        if (data.comment_number!! < 10) {
            layoutParams.setMargins(0, 0, Utils.dip2px(context, 68f), 0)
        } else if (data.comment_number!! in 10..99) {
            layoutParams.setMargins(0, 0, Utils.dip2px(context, 64f), 0)
        } else if (data.comment_number!! > 99) {
            layoutParams.setMargins(0, 0, Utils.dip2px(context, 60f), 0)
        }
        tv_comments_count.layoutParams = layoutParams

        if (data.teachers.size == 0) {
            rl_teacher.visibility = View.GONE
        } else {
            rl_teacher.visibility = View.VISIBLE
            // Avatar slots fill in the order iv_teacher_more, iv_first, iv_second, and with one
            // teacher the name is shown too. Four or more teachers turn iv_teacher_more into the
            // more icon and move the first three avatars one slot along. The else branch only runs
            // with at least four teachers, so indices 0 to 2 exist there.
            when (data.teachers.size) {
                1 -> {
                    tv_teacher_name.visibility = View.VISIBLE
                    tv_teacher_name.text = data.teachers[0].teacher_name
                    GlideUtil.loadHead(context, data.teachers[0].thumb, iv_teacher_more)
                    rl_teacher_more.visibility = View.VISIBLE
                    rl_first.visibility = View.GONE
                    rl_second.visibility = View.GONE
                    rl_third.visibility = View.GONE
                }
                2 -> {
                    tv_teacher_name.visibility = View.INVISIBLE
                    GlideUtil.loadHead(context, data.teachers[0].thumb, iv_teacher_more)
                    GlideUtil.loadHead(context, data.teachers[1].thumb, iv_first)
                    rl_teacher_more.visibility = View.VISIBLE
                    rl_first.visibility = View.VISIBLE
                    rl_second.visibility = View.GONE
                    rl_third.visibility = View.GONE
                }
                3 -> {
                    tv_teacher_name.visibility = View.INVISIBLE
                    GlideUtil.loadHead(context, data.teachers[0].thumb, iv_teacher_more)
                    GlideUtil.loadHead(context, data.teachers[1].thumb, iv_first)
                    GlideUtil.loadHead(context, data.teachers[2].thumb, iv_second)
                    rl_teacher_more.visibility = View.VISIBLE
                    rl_first.visibility = View.VISIBLE
                    rl_second.visibility = View.VISIBLE
                    rl_third.visibility = View.GONE
                }
                else -> {
                    tv_teacher_name.visibility = View.INVISIBLE
                    iv_teacher_more.setImageResource(R.mipmap.icon_teacher_more)
                    GlideUtil.loadHead(context, data.teachers[0].thumb, iv_first)
                    GlideUtil.loadHead(context, data.teachers[1].thumb, iv_second)
                    GlideUtil.loadHead(context, data.teachers[2].thumb, iv_third)
                    rl_teacher_more.visibility = View.VISIBLE
                    rl_first.visibility = View.VISIBLE
                    rl_second.visibility = View.VISIBLE
                    rl_third.visibility = View.VISIBLE
                }
            }
        }
        // The listener is attached only when there are teachers. The list must be an ArrayList at
        // runtime, or the cast throws on click.
        if (data.teachers.size > 0)
            rl_teacher.setOnClickListener {
                val fragment =
                    TeacherListFragment().instance(data.teachers as ArrayList<TeacherBean>)
                fragment.show(supportFragmentManager, "老师列表")
                fragment.setOnTeacherClickListener(this)
            }
        if (data.is_show_vip != 0) {
            rl_vip_free.visibility = View.VISIBLE
        } else rl_vip_free.visibility = View.GONE
        if (data.is_follow != 0) {
            tv_collection.text = getString(R.string.icon_collection_select)
            tv_collection.setTextColor(getColor(R.color.color_red))
        } else {
            tv_collection.text = getString(R.string.icon_collection)
            tv_collection.setTextColor(getColor(R.color.color_cc))
        }
        if (data.is_try != 1)
            iv_course_free.visibility = View.GONE
        else
            iv_course_free.visibility = View.VISIBLE

        // Must-buy items show the buy bar with the raw price text, except a zero price for a
        // logged-out user. Non-standalone trial items, and items that need no purchase, show only
        // the comment button. tv_price_bottom uses data.price unformatted, unlike tv_price above.
        if (data.is_must_buy != 0) {
            if (PrefUtil.getToken(context).isEmpty() && data.price!!.toDouble() == 0.0) {
                ll_buy.visibility = View.GONE
                tv_comment.visibility = View.VISIBLE
            } else {
                ll_buy.visibility = View.VISIBLE
                tv_free.visibility = View.GONE
                rl_price_bottom.visibility = View.VISIBLE
                tv_price_bottom.text = data.price.toString()
            }
            if (data.is_alone == 0 && data.is_try == 1) {
                ll_buy.visibility = View.GONE
                tv_comment.visibility = View.VISIBLE
            }
        } else {
            ll_buy.visibility = View.GONE
            tv_free.visibility = View.GONE
            tv_comment.visibility = View.VISIBLE
        }

        // The loading dialog opened in load() closes here on success. On failure, error,
        // networkError or showFailed close it instead.
        dialog.dismiss()

    }

    override fun success(data: String) {}

    /**
     * The server call toggles the follow state, so the local flag and icon are flipped to match
     * instead of reloading the detail.
     */
    override fun followSuccess(data: String) {
        dialog.dismiss()
        if (detailBean!!.is_follow != 0) {
            detailBean!!.is_follow = 0
            tv_collection.text = getString(R.string.icon_collection)
            tv_collection.setTextColor(getColor(R.color.color_cc))
            ToastUtil.showShortToast(context, "取消收藏成功")
        } else {
            detailBean!!.is_follow = 1
            tv_collection.text = getString(R.string.icon_collection_select)
            tv_collection.setTextColor(getColor(R.color.color_red))
            ToastUtil.showShortToast(context, "收藏成功")
        }
    }

    override fun followError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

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

    private fun goTeacherDetailActivity(position: Int) {
        val bundle = Bundle()
        bundle.putInt("id", detailBean!!.teachers[position].id!!)
        StartActivityUtil.start(this, TeacherDetailActivity::class.java, bundle)
    }

    /**
     * Called when the comment sheet closes. The close is posted on a Handler created without a
     * looper, so it runs on the thread that built the activity, 100 ms after the keyboard is
     * opened.
     */
    override fun onDismiss() {
        Utils.showSoftInputFromWindow(this, et_tag)
        handler.postDelayed({ Utils.closeInput(this@ImageTextCourseActivity) }, 100)
    }

    private fun goInformationCollectActivity(collectId: Int, goodSn: String) {
        val bundle = Bundle()
        bundle.putInt("collect_id", collectId)
        bundle.putString("good_sn", goodSn)
        // Request code 520 routes the result to the form reload in onActivityResult.
        StartActivityUtil.start(this, InformationCollectionActivity::class.java, bundle, 520)
    }

    private fun goConfirmOrderActivity() {
        val bundle = Bundle()
        // isTryFinish 1 orders the parent series rather than this item. It is reset after each
        // launch, so the next purchase defaults back to goodsSn.
        if (isTryFinish == 1)
            bundle.putString("good_sn", parentId)
        else
            bundle.putString("good_sn", goodsSn)
        // Request code 404 makes onActivityResult open the course detail and close this page once
        // the order returns RESULT_OK.
        StartActivityUtil.start(this, ConfirmOrderActivity::class.java, bundle, 404)
        isTryFinish = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_text_course
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // doneType picks which form to reload. Reloading re-runs the chain through success
            // and, in open type 2, parentSuccess, so checkBeforePlay gets another pass with the
            // filled form.
            if (requestCode == 520) {
                //信息收集之后刷新数据
                if (doneType == 0) {
                    infoPresenter!!.load(goodsSn)
                } else if (doneType == 1) {
                    parentInfoPresenter!!.load(parentId!!)
                }

            }
            // The new bean carries only goods_type and goods_sn, which is what
            // goCourseDetailActivity receives to open the purchased course. This page then closes.
            if (requestCode == 404) {
                val bean = ClassDetailBean()
                bean.goods_type = detailBean!!.goods_type
                bean.goods_sn = goodsSn
                Utils.goCourseDetailActivity(this, bean)
                onBackPressed()
            }
        }
    }


    //课程目录
    private fun initCourseUi() {
        // The directory presenter is a local that is only used for this call. It fetches page 1,
        // of size 1000, of the series directory in ascending order.
        if (openType == 2) {
            val presenter = CourseDirectoryPresenter()
            presenter.init(this)
            presenter.load(parentId!!, "asc", 1, 1000)
            ll_directory.visibility = View.VISIBLE
            ll_directory.setOnClickListener {
                if (directoryBean == null) {
                    ToastUtil.showShortToast(context, "目录加载失败,请稍后再试~")
                    return@setOnClickListener
                }
                DirectoryBottomFragment().instance(
                    parentId!!,
                    goodsSn, directoryBean!!
                )
                    .show(supportFragmentManager, "目录")
            }
        }
    }

    override fun success(data: DirectoryDataBean) {
        directoryBean = data
    }

    //开始学习前检查登录、购买和信息收集
    private fun checkBeforePlay() {
        val token: String? = PrefUtil.getToken(context)
        if (token!!.isEmpty()) {
            Utils.goLoginActivity(this)
            return
        }
        // In open type 1, a must-buy item that allows trial goes straight to the timer with no
        // form check, and a must-buy item without trial stops with a toast. Any other item must
        // pass its own form check. Open type 2 skips the purchase test and checks the series form
        // when one is linked, otherwise the own form. Any other open type does nothing.
        if (openType == 1) {
            if (detailBean!!.is_must_buy == 1) {
                if (detailBean!!.is_try != 1) {
                    ToastUtil.showShortToast(context, "该课程需要购买后才能观看")
                    return
                }
            } else {
                if (collectBean == null) {
                    ToastUtil.showShortToast(context, "获取信息收集表单失败")
                    return
                }
//                检查信息收集
                if (checkCollectMust(collectBean!!)) return
            }
            getSystemCurrentTime()
        } else if (openType == 2) {
            if (parentCollectBean == null) {
                ToastUtil.showShortToast(context, "获取信息收集表单失败")
                return
            }
            if (parentCollectBean!!.is_relation != 0) {
//                检查信息收集
                if (checkCollectMust(parentCollectBean!!)) return
            } else {
                if (collectBean == null) {
                    ToastUtil.showShortToast(context, "获取信息收集表单失败")
                    return
                }
                if (checkCollectMust(collectBean!!)) return
            }
            getSystemCurrentTime()
        }

    }

    //检查是否必填，是的话弹窗提示并强制跳转，否往下走并记录key,下次就不再弹出
    private fun checkCollectMust(infoBean: InformationCollectionBean): Boolean {
        // Returns true when a dialog was shown, which makes checkBeforePlay stop before starting
        // the timer. Required and empty: the dialog's confirm goes to the form, and cancel leaves
        // the page. Optional and empty: the prompt appears unless a skip flag is stored. Filled
        // forms and unlinked forms return false.
        if (infoBean.is_relation == 1
            && infoBean.is_required == 1
        ) {
            if (infoBean.content == null || infoBean.content?.isEmpty()!!) {
                val fragment = MyDialogFragment()
                    .instance(Constants.MUST_INFORMATION_COLLECT)
                fragment.show(supportFragmentManager, "信息收集必填")
                fragment.setClickListener(object :
                    MyDialogFragment.OnClickListener {
                    override fun click() {
                        collectIsUser = 1
                        // The form is identified by == against the stored beans, so doneType ends
                        // up naming the form that onActivityResult will reload.
                        if (infoBean == collectBean) {
                            doneType = 0
                            goInformationCollectActivity(collectBean!!.collection_id!!, goodsSn)
                        }
                        if (infoBean == parentCollectBean) {
                            doneType = 1
                            goInformationCollectActivity(parentCollectBean!!.collection_id!!, parentId!!)
                        }
                    }
                })
                fragment.setOnCancelClickListener(object :
                    MyDialogFragment.OnCancelClickListener {
                    override fun cancelClick() {
                        onBackPressed()
                    }
                })
                return true
            }
        }
        if (infoBean.is_relation == 1 && infoBean.is_required == 0) {
            if (infoBean.content == null || infoBean.content?.isEmpty()!!) {
                // The skip flag for an optional form lives in the default SharedPreferences, under
                // the parent id for the parent form and goodsSn otherwise. A stored 1 means the user
                // already cancelled, so the prompt is not shown again.
                val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    context
                )
                if (infoBean == parentCollectBean) {
                    if (defaultSharedPreferences.getInt(
                            parentId,
                            0
                        ) == 1
                    ) {
                        return false
                    }
                } else {
                    if (defaultSharedPreferences.getInt(
                            goodsSn,
                            0
                        ) == 1
                    ) {
                        return false
                    }
                }

                val fragment = MyDialogFragment()
                    .instance(Constants.SKIP_INFORMATION_COLLECT)
                fragment.show(supportFragmentManager, "信息收集")
                fragment.setClickListener(object :
                    MyDialogFragment.OnClickListener {
                    override fun click() {
                        collectIsUser = 1
                        if (infoBean == collectBean) {
                            doneType = 0
                            goInformationCollectActivity(collectBean!!.collection_id!!, goodsSn)
                        }
                        if (infoBean == parentCollectBean) {
                            doneType = 1
                            goInformationCollectActivity(parentCollectBean!!.collection_id!!, parentId!!)
                        }
                    }
                })
                fragment.setOnCancelClickListener(object :
                    MyDialogFragment.OnCancelClickListener {
                    // Cancelling stores the skip flag, so the next check returns false for this
                    // form and lets the timer start.
                    override fun cancelClick() {
                        if (infoBean == parentCollectBean) {
                            defaultSharedPreferences.edit()
                                .putInt(parentId, 1).apply()
                        } else {
                            defaultSharedPreferences.edit()
                                .putInt(goodsSn, 1).apply()
                        }
                    }
                })
                return true
            }
        }
        return false
    }


    /**
     * Receives directory picks on the main thread from the bottom sheet. Types 5 and 6 open by the
     * item id, and other types by goods_sn, always with parentId as the series. The choice depends
     * only on lib_type, and this page closes afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BottomDirectoryItemBean) {
        if (event.haveSecond == 1) {
            when (event.bean.lib_type) {
                5 -> {
                    Utils.goCourseDetailActivity(
                        this, event.bean.id, parentId, event.bean.lib_type
                    )
                }
                6 -> {
                    Utils.goCourseDetailActivity(
                        this, event.bean.id, parentId, event.bean.lib_type
                    )
                }
                else -> {
                    Utils.goCourseDetailActivity(
                        this, event.bean.goods_sn, parentId, event.bean.lib_type
                    )
                }
            }


        } else {
            when (event.bean.lib_type) {
                5 -> {
                    Utils.goCourseDetailActivity(
                        this, event.bean.id, parentId, event.bean.lib_type
                    )
                }
                6 -> {
                    Utils.goCourseDetailActivity(
                        this, event.bean.id, parentId, event.bean.lib_type
                    )
                }
                else -> {
                    Utils.goCourseDetailActivity(
                        this, event.bean.goods_sn, parentId, event.bean.lib_type
                    )
                }
            }

        }

        onBackPressed()
    }

    /**
     * Clears Constants.SHOW_FLOAT and posts an AudioPlayType(0, 1) event before super.onCreate
     * runs. EventBus registration follows and is undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Constants.SHOW_FLOAT = 0
        EventBus.getDefault().post(AudioPlayType(0, 1))
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // The study record is sent before super.onDestroy, while detailBean and the presenters are
        // still set.
        addStudyRecord()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getSystemCurrentTime() {
        startLongTime = System.currentTimeMillis()
    }


    private fun addStudyRecord() {
        // A page closed before its detail loaded has nothing to record.
        if (detailBean == null) return
        //必须购买且不能试读的课程不记录学习时长
        if (detailBean!!.is_must_buy == 1 && detailBean!!.is_try == 0) {
            return
        }
        if (startLongTime == 0L) return
        val currentTimeMillis = System.currentTimeMillis()
        // Elapsed seconds, minus current_time when that is positive. For example, a start 90,000
        // ms ago with current_time 30 gives 90 - 30 = 60. The result fills both duration
        // arguments.
        val readingTime = if (detailBean!!.current_time!! > 0) {
            ((currentTimeMillis - startLongTime) / 1000).toInt() - detailBean!!.current_time!!
        } else {
            ((currentTimeMillis - startLongTime) / 1000).toInt()
        }
        // Open type 1 sends an empty parent and open type 2 sends parentId; any other type records
        // nothing.
        if (openType == 1) {
            studyPresenter!!.load(
                goodsSn, "", -1, detailBean!!.is_try!!,
                readingTime, readingTime, -1
            )
        } else if (openType == 2) {
            studyPresenter!!.load(
                goodsSn, parentId!!, -1, detailBean!!.is_try!!,
                readingTime, readingTime, -1
            )
        }
    }

}
