/*
 * Hosts two tabs of LiveListFragment, built by instance() with 0 and 2. They are bound through the
 * sliding tab strip to the view pager, and the indicator takes the theme color.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import androidx.fragment.app.Fragment
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.ui.fragment.LiveListFragment
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_live_list.*

class LiveListActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_live_list
    }

    override fun initView() {
        toolbarTitle.text = "直播"
        val mTitles = arrayOf("大班直播", "小班直播")
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(LiveListFragment().instance(0))
        fragmentList.add(LiveListFragment().instance(2))
        // Titles and fragments are paired by index, so mTitles and fragmentList must keep the same
        // length and order.
        sliding_tab.setViewPager(view_pager, mTitles, this, fragmentList)
        sliding_tab.setIndicatorColor(Color.parseColor(Utils.getThemeColor(context)))
        sliding_tab.setTextSelectColor(getColor(R.color.color_black))
    }
}
