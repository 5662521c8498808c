/*
 * Shows one course package and lets the user collect, comment on, share or buy it. The package id
 * comes from the launching intent and is sent to ClassDetailPresenter; success() then fills the
 * views and builds the course and question tabs. Collect, comment, share and buy first check the
 * stored token and open login when it is empty. The shared loading dialog is shown before each
 * presenter call and dismissed in each callback. Buying starts ConfirmOrderActivity with request
 * code 404, and an OK result for that code opens the course detail and leaves this screen.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.fragment.app.Fragment

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.ClassDetailPresenter
import com.example.gzj.presenter.UserFollowPresenter
import com.example.gzj.ui.contract.ClassDetailContract
import com.example.gzj.ui.contract.UserFollowContract
import com.example.gzj.ui.fragment.CourseQuestionFragment
import com.example.gzj.ui.fragment.PackageCourseFragment
import com.example.gzj.ui.fragment.PayDialogFragment
import com.example.gzj.ui.fragment.PublishCommentFragment
import com.example.gzj.ui.fragment.ShareFragment
import com.example.gzj.ui.fragment.TeacherListFragment
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_package_detail.*

class PackageDetailActivity : BaseActivity(),ClassDetailContract.View
        ,TeacherListFragment.OnTeacherClickListener, UserFollowContract.View,
    PublishCommentFragment.DismissListener {
    // Stays null until success() runs; the click handlers check it, but followSuccess,
    // goTeacherDetailActivity and onActivityResult use it with !! and so depend on a prior
    // success.
    private var detailBean: ClassDetailBean? = null
    private var shareDialog: ShareFragment? = null
    private var dialogFragment: PublishCommentFragment? = null
    private var presenter: ClassDetailPresenter? = null
    private var followPresenter: UserFollowPresenter?=null
    // Package id from the "id" extra, reused for the detail load, both tab fragments, the comment
    // dialog, the share goods_sn and the order bundle's "good_sn".
    private var id: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_package_detail
    }

    override fun initView() {
        id = intent.getStringExtra("id")
        setToolBarTitle(intent.getStringExtra("title"))
        presenter = ClassDetailPresenter()
        presenter!!.init(this)
        tv_unit.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_price.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_teacher_tag.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        info_tag.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        // The background is set from a known drawable before the cast on the next line, so that
        // cast to GradientDrawable holds and the theme colour can be tinted onto it.
        ll_buy.setBackgroundResource(R.drawable.rounded_line_bg_20dp)
        (ll_buy.background as GradientDrawable).setColor(Color.parseColor(Utils.getThemeColor(context)))
        (bt_live_start.background as GradientDrawable).setColor(Color.parseColor(Utils.getSecondColor(context)))
        bt_live_start.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        followPresenter = UserFollowPresenter()
        followPresenter!!.init(this)
        rl_information_collect.visibility=View.GONE
        ll_collection.setOnClickListener {
            if(PrefUtil.getToken(context).isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if(detailBean==null){
                ToastUtil.showShortToast(context,"课程信息获取失败")
                return@setOnClickListener
            }
            // Dismissed again in followSuccess or followError.
            dialog.show()
            // Sends the "goods" type with both the bean's own id and the package id; the result
            // toggles the local follow state in followSuccess.
            followPresenter!!.load("goods",detailBean!!.id,id)
        }
        rl_vip_free.setOnClickListener {
            if(PrefUtil.getToken(context).isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            StartActivityUtil.start(this, VipActivity::class.java)
        }
        tv_comment.setOnClickListener {
            if(PrefUtil.getToken(context).isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            dialogFragment=PublishCommentFragment().instance(id,-1)
            // Registering this activity makes onDismiss run when the comment dialog closes.
            dialogFragment!!.setDismissListener(this)
            dialogFragment!!.show(supportFragmentManager, "写评论")
        }
        tv_share.setOnClickListener {
            if(PrefUtil.getToken(context).isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if(detailBean==null){
                return@setOnClickListener
            }
            var params = ""
            var goods_type=detailBean!!.goods_type
            // With goods_type 3, id "A1" and is_alone 0 this gives
            // "&goods_type=3&open_type=1&goods_sn=A1&parent_id=1&is_resources=0&directory_id=0&is_alone=0&lib_type=6",
            // appended unchanged to wx_qrcode.
            params += "&goods_type=${goods_type}&open_type=1&goods_sn=${id}&parent_id=1&is_resources=0&directory_id=0&is_alone=${detailBean!!.is_alone}&lib_type=6"
            shareDialog = ShareFragment().newInstance(
                detailBean!!.wx_qrcode + params,
                detailBean!!.goods_name,
                detailBean!!.share_icon_path
            )
            shareDialog!!.show(supportFragmentManager, "分享")
        }
        ll_buy.setOnClickListener {
            if(PrefUtil.getToken(context).isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if(detailBean==null){
                return@setOnClickListener
            }
            // Any other value does nothing; success() already hides the buy bar when is_must_buy
            // is 0.
            if(detailBean!!.is_must_buy==1){
                goConfirmOrderActivity()
            }
        }
        load()
    }

    private fun load() {
        dialog.show()
        presenter!!.load(id, "")
    }

    private fun initSlideTab() {
        val tabs = arrayOf(getString(R.string.menu_class),getString(R.string.questions))
        val fragments = ArrayList<Fragment>()
        fragments.add(PackageCourseFragment().instance(id))
        fragments.add(CourseQuestionFragment().instance(id))
        // Titles and fragments are matched by index, so both lists must keep the same order; a
        // limit of 2 keeps both pages alive while switching.
        sliding_tab.setViewPager(view_pager, tabs, this, fragments)
        view_pager.offscreenPageLimit = 2
        sliding_tab.indicatorColor = Color.parseColor(Utils.getThemeColor(context))
        sliding_tab.textSelectColor = getColor(R.color.color_black)
        sliding_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {

            }

            override fun onTabReselect(position: Int) {

            }
        })

    }

    override fun success(data: ClassDetailBean) {
        detailBean = data
        // Runs on every success, but load() is only called once from initView, so the tabs are
        // built once.
        initSlideTab()
        GlideUtil.load(context, data.thumb, iv_img)
        getToolbarTitle().text = data.goods_name
        getSubTitle().text = "   "
        tv_title.text = data.goods_name
        tv_des.text = data.summary
        // When is_has_order is 1 a type-2 pay dialog opens at once; its button leads to the same
        // order screen as the buy bar.
        if(data.is_has_order==1){
            var fragment=PayDialogFragment().instance(2)
            fragment.show(supportFragmentManager, "支付订单")
            fragment.setOnButtonClickListener(object : PayDialogFragment.OnButtonClickListener{
                override fun onButtonClick(type: Int) {
                    goConfirmOrderActivity()
                    fragment.dismiss()
                }

            })
        }
        // The price string is parsed as a number, so "0.00" counts as free: the unit is hidden and
        // the free label replaces the amount.
        if(data.price.toDouble()==0.0){
            tv_unit.visibility=View.GONE
            tv_price.text="免费"
        }else {
            tv_unit.visibility=View.VISIBLE
            tv_price.text = data.price
        }
        tv_normal_price.text=data.price_del_text
        tv_normal_price.paint.flags= Paint.STRIKE_THRU_TEXT_FLAG //加横线
        // Assigning flags above replaced every paint flag, including anti-aliasing, so it is
        // switched back on here.
        tv_normal_price.paint.isAntiAlias=true
        tv_people_num.text=data.people_number.toString()+"人"
        if(data.is_follow==0){
            tv_collection.text=getString(R.string.icon_collection)
            tv_collection.setTextColor(getColor(R.color.color_cc))
        }else{
            tv_collection.text=getString(R.string.icon_collection_select)
            tv_collection.setTextColor(getColor(R.color.color_red))
        }
        // Packages that need no purchase show the comment entry instead of the buy bar.
        if(data.is_must_buy==0){
            ll_buy.visibility=View.GONE
            tv_free.visibility=View.GONE
            tv_comment.visibility=View.VISIBLE
        }else{
            // A logged-out user on a free package gets no buy bar; this early return skips the
            // final dismiss, so the dialog is closed here first.
            if(PrefUtil.getToken(context).isEmpty()&&data.price.toDouble()==0.0){
                ll_buy.visibility=View.GONE
                tv_comment.visibility=View.VISIBLE
                dialog.dismiss()
                return
            }
            ll_buy.visibility=View.VISIBLE
            tv_free.visibility=View.GONE
            rl_price_bottom.visibility=View.VISIBLE
            tv_price_bottom.text=data.price.toString()
        }

        dialog.dismiss()
    }

    // Flips is_follow locally instead of reloading, so the icon and toast follow whatever state
    // was shown before the click.
    override fun followSuccess(data: String) {
        dialog.dismiss()
        if(detailBean!!.is_follow==0){
            detailBean!!.is_follow=1
            tv_collection.text=getString(R.string.icon_collection_select)
            tv_collection.setTextColor(getColor(R.color.color_red))
            ToastUtil.showShortToast(context,"收藏成功")
        }else{
            detailBean!!.is_follow=0
            tv_collection.text=getString(R.string.icon_collection)
            tv_collection.setTextColor(getColor(R.color.color_cc))
            ToastUtil.showShortToast(context,"取消收藏成功")
        }
    }

    override fun followError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context,msg)
    }

    override fun networkError() {
        dialog.dismiss()
    }
    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context,msg)
    }

    override fun showFailed(msg: String) {
        dialog.dismiss()
    }

    override fun onTeacherClick(position: Int) {
        goTeacherDetailActivity(position)
    }

    // position indexes detailBean.teachers, and that teacher's id is passed on under "id".
    private fun goTeacherDetailActivity(position: Int) {
        val bundle = Bundle()
        bundle.putInt("id", detailBean!!.teachers[position].id)
        StartActivityUtil.start(this, TeacherDetailActivity::class.java, bundle)
    }

    // Shows the keyboard on et_tag, then closes input 100 ms later through the handler.
    override fun onDismiss() {
        Utils.showSoftInputFromWindow(this,et_tag)
        handler.postDelayed({
            Utils.closeInput(this)
        },100)
    }
    private fun goConfirmOrderActivity(){
        val bundle = Bundle()
        bundle.putString("good_sn", id)
        // 404 is the request code that onActivityResult checks for.
        StartActivityUtil.start(this,ConfirmOrderActivity::class.java,bundle,404)
    }
    // Created with the activity, so the delayed close in onDismiss runs on the thread that built
    // this screen.
    private val handler= Handler()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results from any started screen are ignored.
        if(resultCode!= Activity.RESULT_OK){
            return
        }
        if(requestCode==404){
            // The new bean carries only goods_type and goods_sn; after opening the course detail,
            // onBackPressed leaves this package screen.
            var bean= ClassDetailBean()
            bean.goods_type=detailBean!!.goods_type
            bean.goods_sn=id
            Utils.goCourseDetailActivity(this,bean)
            onBackPressed()
        }
    }
}
