/*
 * Shows one of two web pages in web_view, chosen by the int extra "type": a value of 0, or no
 * extra, loads the first page, and any other value loads the second.
 */
package com.example.gzj.ui.activity

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_agreement.*

class UserAgreementActivity : BaseActivity() {
    override fun initView() {
        if (intent.getIntExtra("type", 0) == 0) {
            toolbar_title.text = "用户协议"
            web_view.loadUrl("https://portal.example/user.html")
        } else {
            toolbar_title.text = "隐私政策"
            web_view.loadUrl("https://portal.example/privacy.html")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_agreement
    }
}
