/*
 * Shows about-us HTML from AboutUsPresenter in a WebView. A loading dialog is shown before the
 * request, and every view callback dismisses it. Before loading, success rewrites each six-digit
 * hex colour declaration into rgb() form and then wraps the text with Utils.getHtmlData3. Only
 * error shows a toast; networkError and showFailed just close the dialog.
 */
package com.example.gzj.ui.activity

import android.widget.LinearLayout
import android.webkit.WebView
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.presenter.AboutUsPresenter
import com.example.gzj.ui.contract.AboutUsContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import java.util.regex.Pattern

class AboutUsActivity : BaseActivity(), AboutUsContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
        setToolBarTitle(getString(R.string.about_us))
        findViewById<LinearLayout>(R.id.ll_support).setOnClickListener { Utils.goSupportActivity(this) }
        // JavaScript, DOM storage and the wide-viewport settings must be in place before success
        // loads content, so they are set here ahead of the request.
        val settings = findViewById<WebView>(R.id.web_view).getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setDomStorageEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setDefaultTextEncodingName("UTF-8")
        val presenter = AboutUsPresenter()
        presenter.init(this)
        dialog.show()
        presenter.load()
    }

    override fun success(data: String) {
        var data = data
        dialog.dismiss()
        // Convert "color:#RRGGBB" to "color:rgb(r,g,b)"
        val pattern = Pattern.compile("color:#[0-9a-fA-F]{6}\\b")
        val matcher = pattern.matcher(data)
        while (matcher.find()) {
            // "color:#" is 7 chars, so the hex starts at index 7. Example: "color:#1A2B3C" becomes
            // "color:rgb(26,43,60)". The pattern takes exactly six hex digits; other colour forms
            // stay as written, which loadDataWithBaseURL shows as they are.
            val red = matcher.group().substring(7, 9)
            val green = matcher.group().substring(9, 11)
            val blue = matcher.group().substring(11)
            val stringBuffer = StringBuffer()
                    .append("color:rgb(")
                    .append(red.toInt(16))
                    .append(",")
                    .append(green.toInt(16))
                    .append(",")
                    .append(blue.toInt(16))
                    .append(")")
            // replace swaps every occurrence of the matched text at once. The matcher keeps
            // scanning the original string, so a colour that appears again later is matched again,
            // and the replace then changes nothing.
            data = data.replace(matcher.group(), stringBuffer.toString())
        }
        // With a null base URL and a null history URL, the text is loaded as inline HTML in UTF-8.
        findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, Utils.getHtmlData3(data),
                "text/html", "UTF-8", null)
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    override fun showFailed(msg: String) {
        dialog.dismiss()
    }
}
