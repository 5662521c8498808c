/*
 * Shows a fixed layout and sets only a toolbar title; it loads no data and handles no input.
 */
package com.example.gzj.ui.activity

import com.example.gzj.R
import com.example.gzj.base.BaseActivity

class UserDisableActivity : BaseActivity() {
    override fun initView() {
        setToolBarTitle("登录")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_disable
    }
}
