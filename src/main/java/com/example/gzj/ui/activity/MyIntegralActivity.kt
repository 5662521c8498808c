/*
 * Shows the user's points in three tabs, each a MyIntegralFragment built with a different filter
 * string, and links to the points rule screen. The header totals are not loaded here. They arrive
 * as a UserIntegralBean over EventBus while the activity is registered, between onCreate and
 * onDestroy.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.example.gzj.R
import com.example.gzj.base.ImmersionBaseActivity
import com.example.gzj.model.entity.UserIntegralBean
import com.example.gzj.ui.fragment.MyIntegralFragment
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_my_integral.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的积分
 */
class MyIntegralActivity : ImmersionBaseActivity() {
    override fun initView() {
        Utils.setThemeColor(context, rl_top)

        var titles = arrayOf("", "", "")
        titles[0] = getString(R.string.all)
        titles[1] = getString(R.string.get)
        titles[2] = getString(R.string.use)

        var fragments = ArrayList<Fragment>()
        // The fragment order must match titles: "all", "send" and "reduce" pair with the all,
        // get and use tabs.
        fragments.add(MyIntegralFragment().instance("all"))
        fragments.add(MyIntegralFragment().instance("send"))
        fragments.add(MyIntegralFragment().instance("reduce"))

        // Tabs and pages are paired by index, so titles and fragments must stay the same length
        // and order.
        sliding_tab.setViewPager(view_pager, titles, this, fragments)
        sliding_tab.indicatorColor = Color.parseColor(Utils.getThemeColor(context))
        sliding_tab.textSelectColor = getColor(R.color.color_black)

        iv_back.setOnClickListener {
            onBackPressed()
        }

        tv_integral_rule.setOnClickListener {
            StartActivityUtil.start(this, IntegralRuleActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering makes onMessageEvent receive UserIntegralBean posts. The matching unregister
        // in onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().register(this)
    }


    override fun getLayoutId(): Int = R.layout.activity_my_integral

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread whatever thread posted the event, so it can set the text views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserIntegralBean) {
        tv_integral_total.text = "总积分：" + event.getTotal_point()
        tv_integral_num.text = event.getPoint().toString()
    }

}
