/*
 * Shows the technical-support screen: it sets the toolbar title and loads a fixed web page into
 * web_view.
 */
package com.example.gzj.ui.activity

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import kotlinx.android.synthetic.main.activity_support.*

class SupportActivity:BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_support
    }

    override fun initView() {
        getToolbarTitle().text = getString(R.string.technology_support)

        web_view.loadUrl("https://m.vendor.example")
    }
}
