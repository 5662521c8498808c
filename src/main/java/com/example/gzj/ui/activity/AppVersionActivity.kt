/*
 * Shows the installed version label. When Constants.SHOPDATABEAN reports an android_version_code
 * above 6, it swaps the "newest" row for an update row that opens AppUpdateFragment when tapped.
 */
package com.example.gzj.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.ui.fragment.AppUpdateFragment
import com.example.gzj.util.Constants

class AppVersionActivity : BaseActivity() {
    override fun initView() {
        getToolbarTitle().text = "检查更新"
        findViewById<TextView>(R.id.tv_version).text = "V3.1"
        // At 6 or below nothing changes here, so the layout's default visibility for both rows
        // decides what is shown.
        if (Constants.SHOPDATABEAN.android_version_code > 6) {
            findViewById<LinearLayout>(R.id.ll_newest).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_have_new).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_new_version).text = "V" + Constants.SHOPDATABEAN.android_version_name
            findViewById<RelativeLayout>(R.id.rl_have_new).setOnClickListener { AppUpdateFragment().show(getSupportFragmentManager(), "版本更新") }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_version
    }

}
