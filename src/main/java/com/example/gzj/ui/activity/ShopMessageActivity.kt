/*
 * Two-tab message screen, with messages at position 0 and notices at position 1, each a
 * ShopMessageFragment, and tab colours taken from the theme. The activity is an EventBus
 * subscriber from onCreate to onDestroy. UnreadNumBean events posted in that window turn each
 * tab's unread dot on or off.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.UnreadNumBean
import com.example.gzj.ui.fragment.ShopMessageFragment
import com.example.gzj.util.Utils
import com.flyco.tablayout.SlidingTabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * desc  店家消息
 */
class ShopMessageActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_shop_message

    override fun initView() {
        val titles = arrayOf(getString(R.string.shop_message), getString(R.string.shop_notice))
        val fragments: ArrayList<Fragment> = ArrayList()
        fragments.add(ShopMessageFragment().instance(0))
        fragments.add(ShopMessageFragment().instance(1))

        findViewById<SlidingTabLayout>(R.id.sliding_tab).setViewPager(findViewById(R.id.view_pager), titles, this, fragments)

        findViewById<SlidingTabLayout>(R.id.sliding_tab).setIndicatorColor(Color.parseColor(Utils.getThemeColor(context)))

        findViewById<SlidingTabLayout>(R.id.sliding_tab).setTextSelectColor(Color.parseColor(Utils.getThemeColor(context)))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering after super.onCreate and unregistering in onDestroy bound the period in
        // which events can reach this screen to its lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(unreadNumBean: UnreadNumBean) {
        // An isHaveUnread of 0 hides the badge on the given tab. Any other value shows it with
        // count 0 and offsets it by 20 and 12, so the event's position must match a tab index.
        if (unreadNumBean.isHaveUnread == 0) {
            findViewById<SlidingTabLayout>(R.id.sliding_tab).hideMsg(unreadNumBean.position)
        } else {
            findViewById<SlidingTabLayout>(R.id.sliding_tab).showMsg(unreadNumBean.position, 0)
            findViewById<SlidingTabLayout>(R.id.sliding_tab).setMsgMargin(unreadNumBean.position, 20f, 12f)
        }

    }
}
