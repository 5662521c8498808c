/*
 * Shows one course's detail screen. The "id" extra drives two loads: course details through
 * ClassDetailPresenter and the info-collection form through InfoCollectionPresenter. Their
 * callbacks store detailBean and collectBean and fill the banner, price, comment count, teacher
 * avatars, collect icon and bottom action bar. Every click handler first requires a login token,
 * and most also require detailBean to be loaded. A shared progress dialog is shown before each
 * request and dismissed in its callbacks. A RefreshDataBean event on the EventBus and a successful
 * ConfirmOrderActivity result (request code 404) both open the course detail screen and then leave
 * this one.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.model.entity.JumpDirectoryBean
import com.example.gzj.model.entity.RefreshDataBean
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.presenter.ClassDetailPresenter
import com.example.gzj.presenter.InfoCollectionPresenter
import com.example.gzj.presenter.UserFollowPresenter
import com.example.gzj.ui.contract.ClassDetailContract
import com.example.gzj.ui.contract.InfoCollectionContract
import com.example.gzj.ui.contract.UserFollowContract
import com.example.gzj.ui.fragment.CourseCommentsFragment
import com.example.gzj.ui.fragment.CourseDirectoryFragment
import com.example.gzj.ui.fragment.PayDialogFragment
import com.example.gzj.ui.fragment.PublishCommentFragment
import com.example.gzj.ui.fragment.ShareFragment
import com.example.gzj.ui.fragment.TeacherListFragment
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.FontIconView
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view for three presenters (course detail, info collection, follow) and as the
 * callback target for the teacher list and comment dialogs. Course-detail success, follow success
 * and failure, error, showFailed and networkError each dismiss the shared dialog; info-collection
 * success does not touch it.
 */
class ClassDetailActivity : BaseActivity(), ClassDetailContract.View, TeacherListFragment.OnTeacherClickListener,
    InfoCollectionContract.View, UserFollowContract.View, PublishCommentFragment.DismissListener {

    private var presenter: ClassDetailPresenter? = null
    /**
     * Null until success(ClassDetailBean) runs. Click handlers check for null, but followSuccess,
     * goTeacherDetailActivity, onActivityResult and onMessageEvent dereference it with !!, so they
     * rely on the load having finished.
     */
    private var detailBean: ClassDetailBean? = null
    /**
     * Goods identifier taken from the "id" extra. It is reused as the load key, as "good_sn" in
     * bundles and as goods_sn in the share link and course-detail navigation.
     */
    private var id = ""
    private var shareDialog: ShareFragment? = null
    private var dialogFragment: PublishCommentFragment? = null
    private var infoPresenter: InfoCollectionPresenter? = null
    /**
     * Null until success(InformationCollectionBean) arrives; the info-collect click handler
     * dereferences it with !!.
     */
    private var collectBean: InformationCollectionBean? = null
    private var followPresenter: UserFollowPresenter? = null
    /**
     * Created with the no-arg Handler constructor, so it posts to the looper of the thread that
     * constructs the activity; it is only used for the delayed input close in onDismiss.
     */
    private val handler = Handler()
    private var jumpType = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_class_detail
    }

    override fun initView() {
        // The !! throws if the launching Intent has no "id" string, so every caller must supply
        // it.
        id = intent.getStringExtra("id")!!
        this.setToolBarTitle(intent.getStringExtra("title"))
        presenter = ClassDetailPresenter()
        // init must come before any load call on the same presenter; the same order is kept for
        // infoPresenter and followPresenter below.
        presenter!!.init(this)
        findViewById<TextView>(R.id.tv_unit).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<FontIconView>(R.id.tv_teacher_tag).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<FontIconView>(R.id.info_tag).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        infoPresenter = InfoCollectionPresenter()
        infoPresenter!!.init(this)
        // Requested right away, independent of the course-detail load at the end of initView; both
        // results arrive through separate success overloads in whatever order they complete.
        infoPresenter!!.load(id)
        followPresenter = UserFollowPresenter()
        followPresenter!!.init(this)
        // Toggles the collect state. It passes "goods", the course's own id from detailBean and
        // the goods id; the outcome comes back in followSuccess or followError, which dismiss the
        // dialog shown here.
        findViewById<LinearLayout>(R.id.ll_collection).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if(token.isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if(detailBean == null){
                ToastUtil.showShortToast(context, "课程信息获取失败")
                return@setOnClickListener
            }
            dialog.show()
            followPresenter!!.load("goods", detailBean!!.id!!, id)
        }

        // Only needs a login token; no course data is read.
        findViewById<RelativeLayout>(R.id.rl_vip_free).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if(token.isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            StartActivityUtil.start(this, VipActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.rl_information_collect).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if(token.isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            // Opens the collection form only when collectBean.info is non-null and non-empty;
            // otherwise it only shows a toast.
            if(collectBean!!.info != null && collectBean!!.info!!.isEmpty().not()) goInformationCollectActivity()
            else ToastUtil.showShortToast(context, "获取信息收集失败")
        }
        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if(token.isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            // The comment dialog gets the goods id and -1. Registering this activity as its
            // dismiss listener makes onDismiss run when it closes.
            dialogFragment = PublishCommentFragment().instance(id, -1)
            dialogFragment!!.setDismissListener(this)
            dialogFragment!!.show(supportFragmentManager, "写评论")
        }
        findViewById<FontIconView>(R.id.tv_share).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if(token.isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if(detailBean == null){
                ToastUtil.showShortToast(context, "课程信息获取失败")
                return@setOnClickListener
            }
            // The share link is wx_qrcode with query parameters appended directly, each starting
            // with "&". For example, wx_qrcode "X?a=b", goods_type 2, id "G1" and is_alone 0 give
            // "X?a=b&goods_type=2&open_type=1&goods_sn=G1&parent_id=0&is_resources=0&directory_id=0&is_alone=0&lib_type=5".
            shareDialog = ShareFragment().newInstance(detailBean!!.wx_qrcode + "&goods_type=" + "${detailBean!!.goods_type}"+ "&open_type=1&goods_sn=" + id + "&parent_id=0&is_resources=0&directory_id=0&is_alone=" + detailBean!!.is_alone + "&lib_type=5", detailBean!!.goods_name, detailBean!!.share_icon_path)
            shareDialog!!.show(supportFragmentManager, "分享")
        }
        findViewById<TextView>(R.id.tv_buy_now).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if(token.isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if(detailBean == null){
                ToastUtil.showShortToast(context, "获取课程信息失败")
                return@setOnClickListener
            }
            // Decision order: is_bind_phone == 1 shows a toast. Otherwise is_has_order == 1 opens
            // the pay dialog. Otherwise is_must_buy == 1 opens order confirmation. Otherwise
            // is_must_buy == 0 posts JumpDirectoryBean(-1). A null or other is_must_buy does
            // nothing.
            if (detailBean!!.is_bind_phone == null || detailBean!!.is_bind_phone != 1) {
                if (detailBean!!.is_has_order == null || detailBean!!.is_has_order != 1) {
                    if (detailBean!!.is_must_buy == null || detailBean!!.is_must_buy != 1) {
                        if (detailBean!!.is_must_buy == null || detailBean!!.is_must_buy != 0)return@setOnClickListener
                        // Posted to the default EventBus with -1; this activity has no subscriber
                        // for JumpDirectoryBean.
                        EventBus.getDefault().post(JumpDirectoryBean(-1))
                        return@setOnClickListener
                    }
                    goConfirmOrderActivity()
                    return@setOnClickListener
                }
                // Pay dialog created with type 2. Its button posts RefreshDataBean, which this
                // activity receives in onMessageEvent, so it opens course detail and closes this
                // screen.
                val payDialogFragment = PayDialogFragment().instance(2)
                payDialogFragment.show(supportFragmentManager, "支付订单")
                payDialogFragment.setOnButtonClickListener(object : PayDialogFragment.OnButtonClickListener {
                    override fun onButtonClick(type: Int) {
                        payDialogFragment.dismiss()
                        EventBus.getDefault().post(RefreshDataBean())
                    }

                })
            } else {
                ToastUtil.showShortToast(context, "必须绑定手机号才能购买")
            }
        }
        findViewById<TextView>(R.id.tv_free).setOnClickListener {
            val token = PrefUtil.getToken(context)
            if(token.isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if(detailBean == null){
                ToastUtil.showShortToast(context, "获取课程信息失败")
                return@setOnClickListener
            }
            // Lib types 5 and 6 are opened by try_data.id, and every other type by
            // try_data.goods_sn; the goods id is passed along in both cases. try_data is
            // dereferenced with !!.
            if(detailBean!!.try_data!!.lib_type == 5 || detailBean!!.try_data!!.lib_type == 6) Utils.goCourseDetailActivity(this, detailBean!!.try_data!!.id, id, detailBean!!.try_data!!.lib_type)
            else Utils.goCourseDetailActivity(this, detailBean!!.try_data!!.goods_sn, id, detailBean!!.try_data!!.lib_type)
        }
        // Runs after all listeners are attached; its result is handled in
        // success(ClassDetailBean).
        load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDestroy unregisters it; the pair must stay matched, or the
        // bus keeps a reference to a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun load() {
        // The dialog shown here is dismissed by success(ClassDetailBean) or by error, showFailed
        // or networkError.
        dialog.show()
        presenter!!.load(id, "")
    }

    /**
     * Called from each success(ClassDetailBean), so the tabs exist only after details arrive. Each
     * call builds two new fragments (directory and comments) keyed by the goods id.
     */
    private fun initSlideTab() {
        val tabTitles = arrayOf(getString(R.string.directory), getString(R.string.comments))
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(CourseDirectoryFragment().instance(id))
        fragmentList.add(CourseCommentsFragment().instance(id, -1))
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setViewPager(findViewById<ViewPager>(R.id.view_pager), tabTitles, this, fragmentList)
        // A limit of 2 covers both pages, so neither fragment's view is destroyed when switching
        // tabs.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setIndicatorColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setTextSelectColor(getColor(R.color.color_black))
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                // the comments tab is the second one
                if(position == 1)  findViewById<TextView>(R.id.tv_comments_count).setTextColor(this@ClassDetailActivity.getColor(R.color.color_black))
                else findViewById<TextView>(R.id.tv_comments_count).setTextColor(this@ClassDetailActivity.getColor(R.color.color_999))
            }
            override fun onTabReselect(position: Int) { }
        })
    }

    /**
     * The collection row is shown unless is_relation is exactly 0. Its subtitle uses the info_tips
     * string when content is null or empty, and the filled-in text otherwise.
     */
    override fun success(data: InformationCollectionBean) {
        collectBean = data
        if(data.is_relation == null || data.is_relation != 0) {
            findViewById<RelativeLayout>(R.id.rl_information_collect).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_information_title).text = data.collection_title
            if(data.content == null || data.content!!.size == 0) findViewById<TextView>(R.id.tv_collect_text).text = getString(R.string.info_tips)
            else findViewById<TextView>(R.id.tv_collect_text).text = "已填写，去修改"
        }
        else findViewById<RelativeLayout>(R.id.rl_information_collect).visibility = View.GONE
    }

    override fun success(data: ClassDetailBean) {
        detailBean = data
        initSlideTab()
        GlideUtil.load(context, data.thumb, findViewById<ImageView>(R.id.iv_banner))
        getToolbarTitle().text = data.goods_name
        subTitle.text = "   "
        findViewById<TextView>(R.id.tv_title).text = data.goods_name
        findViewById<TextView>(R.id.tv_des).text = data.summary
        if(data.price.toDouble() == 0.0){
            findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
            findViewById<TextView>(R.id.tv_price).text = "免费"
        }else {
            findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
            // Splits on "." and keeps the whole string unless the second part parses to 0. For
            // example, "12.50" gives ["12","50"] and stays "12.50", while "9.0" becomes "9".
            val priceList: List<String> = data.price.split(".")
            var price = data.price
            // drop a zero fractional part, e.g. "12.00" -> "12"
            if(priceList.size > 1 && priceList[1].toInt() == 0) price = priceList[0]
            findViewById<TextView>(R.id.tv_price).text = price
        }
        // people_number must be non-null here, or the !! throws.
        findViewById<TextView>(R.id.tv_people_num).text = data.people_number!!.toString() + "人"
        val commentNumber = data.comment_number!!
        // Counts above 99 are capped in the label: 150 shows "(99+)" and 42 shows "(42)".
        if(commentNumber > 99)  findViewById<TextView>(R.id.tv_comments_count).text = "(99+)"
        else findViewById<TextView>(R.id.tv_comments_count).text = "($commentNumber)"
        // A count of 0 hides the label entirely; any other value leaves it visible.
        if(data.comment_number == null || data.comment_number != 0) findViewById<TextView>(R.id.tv_comments_count).visibility = View.VISIBLE
        else findViewById<TextView>(R.id.tv_comments_count).visibility = View.GONE
        // The right margin shrinks as the label widens. Counts below 10 get 42dp, 10–99 get 38dp,
        // and 100 or more (shown as "(99+)") get 34dp.
        val params = findViewById<TextView>(R.id.tv_comments_count).layoutParams as LinearLayout.LayoutParams
        if(commentNumber < 10) params.setMargins(0, 0, Utils.dip2px(context, 42F), 0)
        else if(commentNumber < 100) params.setMargins(0, 0, Utils.dip2px(context, 38F), 0)
        else params.setMargins(0, 0, Utils.dip2px(context, 34F), 0)

        findViewById<TextView>(R.id.tv_comments_count).layoutParams = params
        if(data.teachers.size == 0){
            findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.VISIBLE
            // With 1 teacher, the name and avatar show in iv_teacher_more. With 2 or 3, avatars
            // fill iv_teacher_more, then iv_first and iv_second, and the name is INVISIBLE so it
            // keeps its space. With 4 or more, iv_teacher_more gets the "more" icon and the first
            // three teachers fill iv_first to iv_third.
            when(data.teachers.size){
                1 -> {
                    findViewById<TextView>(R.id.tv_teacher_name).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_teacher_name).text = data.teachers[0].teacher_name
                    GlideUtil.loadHead(context, data.teachers[0].thumb, findViewById<ImageView>(R.id.iv_teacher_more))
                    findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_first).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_second).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE
                    GlideUtil.loadHead(context, data.teachers[0].thumb, findViewById<ImageView>(R.id.iv_teacher_more))
                    GlideUtil.loadHead(context, data.teachers[1].thumb, findViewById<ImageView>(R.id.iv_first))
                    findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_second).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
                }
                3 -> {
                    findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE
                    GlideUtil.loadHead(context, data.teachers[0].thumb, findViewById<ImageView>(R.id.iv_teacher_more))
                    GlideUtil.loadHead(context, data.teachers[1].thumb, findViewById<ImageView>(R.id.iv_first))
                    GlideUtil.loadHead(context, data.teachers[2].thumb, findViewById<ImageView>(R.id.iv_second))
                    findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_second).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_third).visibility = View.GONE
                }
                else -> {
                    findViewById<TextView>(R.id.tv_teacher_name).visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_teacher_more).setImageResource(R.mipmap.icon_teacher_more)
                    GlideUtil.loadHead(context, data.teachers[0].thumb, findViewById<ImageView>(R.id.iv_first))
                    GlideUtil.loadHead(context, data.teachers[1].thumb, findViewById<ImageView>(R.id.iv_second))
                    GlideUtil.loadHead(context, data.teachers[2].thumb, findViewById<ImageView>(R.id.iv_third))
                    findViewById<RelativeLayout>(R.id.rl_teacher_more).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_first).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_second).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_third).visibility = View.VISIBLE
                }
            }
        }
        if(data.teachers.size > 0){
            // Opens the full teacher list; picks come back through onTeacherClick. The as-cast
            // requires teachers to be a java.util.ArrayList at runtime, or it throws
            // ClassCastException.
            findViewById<RelativeLayout>(R.id.rl_teacher).setOnClickListener {
                val teacherListFragment = TeacherListFragment().instance(data.teachers as java.util.ArrayList<TeacherBean>)
                teacherListFragment.show(supportFragmentManager, "老师列表")
                teacherListFragment.setOnTeacherClickListener(this)
            }
        }
        // is_follow that is null or nonzero shows the selected red icon; only 0 shows the grey
        // outline.
        if(data.is_follow == null || data.is_follow != 0){
            findViewById<FontIconView>(R.id.tv_collection).text = getString(R.string.icon_collection_select)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_red))
        }else{
            findViewById<FontIconView>(R.id.tv_collection).text = getString(R.string.icon_collection)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_cc))
        }
        // The try button is shown unless is_try is exactly 0. Its background is cast to
        // GradientDrawable and filled with the secondary theme color.
        if(data.is_try == null || data.is_try != 0) {
            findViewById<TextView>(R.id.tv_free).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tv_free).background as GradientDrawable).setColor(Color.parseColor(Utils.getSecondColor(context)))
        }else findViewById<TextView>(R.id.tv_free).visibility = View.GONE
        // When is_must_buy is not 0, a logged-out user on a free course sees the comment button
        // instead of the buy bar. Otherwise the buy bar shows with a background chosen by is_try
        // and tinted with the theme color.
        if(data.is_must_buy == null || data.is_must_buy != 0) {
            val token = PrefUtil.getToken(context)
            if(token.isEmpty() && data.price.toDouble() == 0.0){
                findViewById<LinearLayout>(R.id.ll_buy).visibility = View.GONE
                findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
                if(data.is_try == null || data.is_try != 0) findViewById<LinearLayout>(R.id.ll_buy).setBackgroundResource(R.drawable.cate_theme_bg)
                else findViewById<LinearLayout>(R.id.ll_buy).setBackgroundResource(R.drawable.rounded_line_bg_20dp)
                (findViewById<LinearLayout>(R.id.ll_buy).background as GradientDrawable).setColor(Color.parseColor(Utils.getThemeColor(context)))
            }
        }
        else {
            // is_must_buy == 0 shows the buy bar relabelled with go_study, hides the try button
            // and shows the comment button.
            findViewById<LinearLayout>(R.id.ll_buy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_free).visibility = View.GONE
            findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_buy).setBackgroundResource(R.drawable.rounded_line_bg_20dp)
            findViewById<TextView>(R.id.tv_buy_now).text = getString(R.string.go_study)
            (findViewById<LinearLayout>(R.id.ll_buy).background as GradientDrawable).setColor(Color.parseColor(Utils.getThemeColor(context)))
        }
        // A resume-study row appears only when study_data and its id are non-null. Tapping it
        // opens course detail with the same lib-type rule as the try button and then hides the
        // row; the delete icon only hides it.
        if(data.study_data != null && data.study_data!!.id != null){
            findViewById<LinearLayout>(R.id.ll_record).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_record_name).text = data.study_data!!.title
            findViewById<FontIconView>(R.id.iv_delete_record).setOnClickListener {
                findViewById<LinearLayout>(R.id.ll_record).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.ll_study).setOnClickListener {
                if(data.study_data!!.lib_type == 5 || data.study_data!!.lib_type == 6) Utils.goCourseDetailActivity(this, data.study_data!!.id, id, data.study_data!!.lib_type)
                else Utils.goCourseDetailActivity(this, data.study_data!!.goods_sn, id, data.study_data!!.lib_type)
                findViewById<LinearLayout>(R.id.ll_record).visibility = View.GONE
            }
        }
        // Dismissed only after every view is filled, so an exception above leaves the dialog
        // showing.
        dialog.dismiss()
    }

    /**
     * Flips the local state without reloading. A null or nonzero is_follow becomes 0 and shows the
     * un-collect toast; 0 becomes 1 and shows the collect toast. The icon is updated to match
     * either way.
     */
    override fun followSuccess(data: String) {
        dialog.dismiss()
        if(detailBean!!.is_follow == null || detailBean!!.is_follow != 0) {
            detailBean!!.is_follow = 0
            findViewById<FontIconView>(R.id.tv_collection).text = getString(R.string.icon_collection)
            findViewById<FontIconView>(R.id.tv_collection).setTextColor(getColor(R.color.color_cc))
            ToastUtil.showShortToast(context, "取消收藏成功")
        }else{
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

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * Like networkError, this only dismisses the dialog and shows no message.
     */
    override fun showFailed(msg: String) {
        dialog.dismiss()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    /**
     * position indexes detailBean.teachers, the same list handed to TeacherListFragment.
     */
    override fun onTeacherClick(position: Int) {
        goTeacherDetailActivity(position)
    }

    private fun goTeacherDetailActivity(position: Int){
        val bundle = Bundle()
        // The teacher id must be non-null, or the !! throws before navigation.
        bundle.putInt("id", detailBean!!.teachers[position].id!!)
        StartActivityUtil.start(this, TeacherDetailActivity::class.java, bundle)
    }

    override fun onDismiss() {
        // Shows the soft keyboard on et_tag, then closeInput runs 100 ms later on handler.
        Utils.showSoftInputFromWindow(this, findViewById<EditText>(R.id.et_tag))
        handler.postDelayed({ Utils.closeInput(this) }, 100)
    }

    private fun goInformationCollectActivity(){
        val bundle = Bundle()
        // Started with request code 520; any RESULT_OK that is not 404 reloads info collection in
        // onActivityResult.
        bundle.putInt("collect_id", collectBean!!.collection_id!!)
        bundle.putString("good_sn", id)
        StartActivityUtil.start(this, InformationCollectionActivity::class.java, bundle, 520)
    }

    fun goConfirmOrderActivity() {
        val bundle = Bundle()
        bundle.putString("good_sn", id)
        // Request code 404 is the one onActivityResult treats as a completed order.
        StartActivityUtil.start(this, ConfirmOrderActivity::class.java, bundle, 404)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for both request codes.
        if(resultCode != Activity.RESULT_OK)return
        if(requestCode == 404){
            // A minimal ClassDetailBean with only goods_type and goods_sn is enough for this
            // navigation call. onBackPressed then removes this screen.
            var bean = ClassDetailBean()
            bean.goods_type = detailBean!!.goods_type
            bean.goods_sn = id
            Utils.goCourseDetailActivity(this, bean)
            onBackPressed()
        }
        else infoPresenter!!.load(id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshDataBean) {
        var bean = ClassDetailBean()
        bean.goods_type = detailBean!!.goods_type
        bean.goods_sn = id
        Utils.goCourseDetailActivity(this, bean)
        onBackPressed()
    }
}
