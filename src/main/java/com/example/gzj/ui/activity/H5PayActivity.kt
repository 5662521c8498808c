/*
 * Hosts a WebView that opens an order's mweb_url for WeChat or Alipay payment and hands app-scheme
 * URLs off to the matching payment app. initView reads the order and pay_type from the intent,
 * sets a WebViewClient for URL routing and a WebChromeClient for the progress bar, then loads the
 * page, adding a Referer header for pay_type 1. When the user comes back, onResume reports
 * RESULT_OK and closes, using isGo and notFirst to tell the launch resume from a real return.
 */
package com.example.gzj.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.OrderBean
import com.example.gzj.util.ToastUtil
import kotlinx.android.synthetic.main.activity_h5_pay.*

/**
 * @description webView加载支付
 */
class H5PayActivity : BaseActivity() {

    private var data: OrderBean? = null
    private var payType: Int? = 1
    // Set once any page finishes loading; after that every resume ends the screen with RESULT_OK.
    private var isGo = false
    // False only during the first onResume, which runs on launch, so that the launch itself is not
    // taken as a return from the payment app.
    private var notFirst = false

    override fun initView() {
        getToolbarTitle().text = "支付"
        data = intent.getParcelableExtra("order")
        payType = intent.getIntExtra("pay_type", 1)
        web_view.settings.javaScriptEnabled = true
        web_view.settings.setSupportMultipleWindows(true)
        web_view.webViewClient = object : WebViewClient(){
            // Every URL is consumed here by returning true: Alipay start-app links and WeChat pay
            // links go to an external app via ACTION_VIEW, and anything else is reloaded in this
            // WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("platformapi/startApp")) {
                    startAlipay(url)
                } else if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains(
                        "startApp"
                    )
                ) {
                    startAlipay(url)
                } else if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } else {
                    web_view.loadUrl(url)
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                isGo = true
            }
        }
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar hides at 100 and otherwise tracks progress; a bar left INVISIBLE is
                // shown again, while one set GONE at 100 stays hidden.
                if (newProgress == 100 && progressBar1 != null) {
                    progressBar1.visibility = View.GONE
                } else {
                    if (progressBar1 != null && View.INVISIBLE == progressBar1.visibility) {
                        progressBar1.visibility = View.VISIBLE
                    }
                    if (progressBar1 != null) {
                        progressBar1.progress = newProgress

                    }
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        // pay_type defaults to 1 when absent, so a missing extra is treated as WeChat; any value
        // other than 1 or 2 loads nothing.
        if (payType == 1) {
            try {
                val map = HashMap<String, String>()
                map["Referer"] = "https://shop.example"
                web_view.loadUrl(data!!.mweb_url, map)
            } catch (e: Exception) {
                ToastUtil.showShortToast(this, "未安装微信")
            }
        } else if (payType == 2) {
            try {
                web_view.loadUrl(data!!.mweb_url)
            } catch (e: Exception) {
                ToastUtil.showShortToast(this, "未安装支付宝")
            }
        }
    }

    // Clearing the component leaves the system to resolve which app handles the URL; if none can,
    // startActivity throws and the exception is only printed.
    private fun startAlipay(url: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_h5_pay
    }

    // Stops, empties and destroys the WebView after the base teardown so it no longer loads or
    // holds child views.
    override fun onDestroy() {
        super.onDestroy()
        web_view.stopLoading()
        web_view.removeAllViews()
        web_view.destroy()
    }

    // Trace for Alipay with no finished page: the launch resume sees notFirst false, so nothing
    // happens and notFirst becomes true; the resume after returning from the app then sets
    // RESULT_OK and closes. For WeChat, closing waits until a finished page has set isGo.
    override fun onResume() {
        super.onResume()
        if (!isGo) {
            if (payType == 2 && notFirst) {
                setResult(RESULT_OK)
                onBackPressed()
            }
        } else {
            setResult(RESULT_OK)
            onBackPressed()
        }

        if (!notFirst) {
            notFirst = true
        }
    }

}
