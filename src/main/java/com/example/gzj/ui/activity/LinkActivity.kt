/*
 * Shows a web page in a WebView. The toolbar title and the URL come from the launching intent's
 * "title" and "link" extras. initView turns JavaScript and DOM storage on and file access off,
 * then loads the link.
 */
package com.example.gzj.ui.activity

import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import kotlinx.android.synthetic.main.activity_link.*

class LinkActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_link
    }

    override fun initView() {
        val title = intent.getStringExtra("title")
        val link = intent.getStringExtra("link")
        toolbarTitle.text = title
        val settings: WebSettings = web_view.getSettings()
        settings.javaScriptEnabled = true
        settings.allowFileAccess = false
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "UTF-8"
        // An empty WebViewClient keeps followed links inside this WebView rather than handing them
        // to an external browser.
        web_view.setWebViewClient(object : WebViewClient() {})
        web_view.loadUrl(link)
    }

}
