/*
 * Settings screen that shows the masked phone number, the cache size and a version label, and
 * sends each row's tap to a dialog or another activity. initView fills the labels and sets every
 * click listener once. onNewIntent later refreshes only the phone label, taking it from
 * Constants.PHONE_NUM. Dialog rows hand the fragment a listener built with this activity.
 * Navigation rows go through StartActivityUtil and pass an int "type" extra where the target
 * screen serves more than one role.
 */
package com.example.gzj.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.ui.fragment.BottomFragment
import com.example.gzj.ui.fragment.FocusWechatFragment
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.DataCleanManager
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.Utils

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Masking needs exactly 11 characters, since substring(7, 11) would throw on shorter text;
        // for example 12345678901 shows as 123****8901. Any other length leaves the label as it
        // was.
        if (Constants.PHONE_NUM.length == 11)
            findViewById<TextView>(R.id.tv_phone).text =
                Constants.PHONE_NUM.substring(0, 3) + "****" + Constants.PHONE_NUM.substring(7, 11)
    }

    override fun initView() {
        setToolBarTitle(getString(R.string.setting))
        val phoneNum = intent.getStringExtra("phone")

        // Unlike onNewIntent, other lengths are not skipped here: the raw extra is shown as it is,
        // and a missing extra sets the label to null, which a TextView shows as empty.
        if (!phoneNum.isNullOrEmpty() && phoneNum.length == 11)
            findViewById<TextView>(R.id.tv_phone).text =
                phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11)
        else
            findViewById<TextView>(R.id.tv_phone).text = phoneNum

        // A failure while measuring the cache is only logged, so the label keeps its layout text
        // and setup continues.
        try {
            findViewById<TextView>(R.id.tv_cache_size).text = DataCleanManager.getTotalCacheSize(context)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Both labels take the theme colour string from Utils through Color.parseColor, which
        // throws if the string is not a colour format it accepts.
        findViewById<TextView>(R.id.tv_cache_size).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        findViewById<TextView>(R.id.tv_log_out).setTextColor(Color.parseColor(Utils.getThemeColor(context)))

        //清除缓存
        findViewById<RelativeLayout>(R.id.rl_clean_cache).setOnClickListener {
            val dialog: BottomFragment = BottomFragment().instance(Constants.CLEAN_CACAHE)
            dialog.setClickListener(ClearCacheClickListener(this))
            dialog.show(supportFragmentManager, "清除缓存")
        }

        //退出登录
        findViewById<TextView>(R.id.tv_log_out).setOnClickListener {
            val dialog: MyDialogFragment = MyDialogFragment().instance(Constants.LOG_OUT)
            dialog.show(supportFragmentManager, "退出登录")
            dialog.setClickListener(LogOutClickListener(this))
        }

        //我的客服
        findViewById<LinearLayout>(R.id.ll_support).setOnClickListener {
            Utils.goSupportActivity(this)
        }

        //关于我们
        findViewById<RelativeLayout>(R.id.rl_about_us).setOnClickListener {
            StartActivityUtil.start(this, AboutUsActivity::class.java)
        }

        //手机
        findViewById<RelativeLayout>(R.id.rl_phone).setOnClickListener {
            var bundle = Bundle()
            // Type 2 selects the role LoginActivity takes here; the agreement rows below send 0
            // and 1 to UserAgreementActivity instead.
            bundle.putInt("type",2)
            StartActivityUtil.start(this, LoginActivity::class.java,bundle)
        }

        // The newer-version text and the theme colour appear only when the shop's
        // android_version_code is above 6; otherwise the layout text stays.
        if (Constants.SHOPDATABEAN.android_version_code > 6) {
            findViewById<TextView>(R.id.tv_version).text = "最新版V" + Constants.SHOPDATABEAN.android_version_name
            findViewById<TextView>(R.id.tv_version).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        }
        //版本介绍
        findViewById<RelativeLayout>(R.id.rl_version).setOnClickListener {
            StartActivityUtil.start(this, AppVersionActivity::class.java)
        }

        //关注微信
        findViewById<RelativeLayout>(R.id.rl_focus_wechat).setOnClickListener {
            val focusWechatFragment = FocusWechatFragment()
            focusWechatFragment.show(supportFragmentManager, "关注微信")
        }

        // Both agreement listeners share this one Bundle. Each tap overwrites "type" before
        // starting the activity, so the value sent is always the one for the row just tapped.
        var bundle = Bundle()

        //用户协议
        findViewById<RelativeLayout>(R.id.rl_agreement).setOnClickListener {
            bundle.putInt("type",0)
            StartActivityUtil.start(this, UserAgreementActivity::class.java,bundle)
        }

        //隐私政策
        findViewById<RelativeLayout>(R.id.rl_secret).setOnClickListener {
            bundle.putInt("type",1)
            StartActivityUtil.start(this, UserAgreementActivity::class.java,bundle)
        }
    }

    override fun getLayoutId() = R.layout.activity_setting
}
