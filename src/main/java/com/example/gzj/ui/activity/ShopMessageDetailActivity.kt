/*
 * Detail page for a single shop notice or message. initView configures the WebView and asks
 * MessageDetailPresenter for the item by the "id" extra, and success fills in the title, the time
 * and the HTML body. Before loading, success rewrites six-digit hex colours in the content into
 * rgb() form. It then hands the result to the WebView as HTML text rather than as a URL.
 */
package com.example.gzj.ui.activity

import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.NoticeBean
import com.example.gzj.presenter.MessageDetailPresenter
import com.example.gzj.ui.contract.MessageDetailContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * desc  店家消息  公告/消息 详情
 */
class ShopMessageDetailActivity : BaseActivity(), MessageDetailContract.View {

    override fun getLayoutId() = R.layout.activity_shop_message_detail

    override fun initView() {
        // A missing extra falls back to id 0, which is still sent to the presenter.
        val id = intent.getIntExtra("id", 0)
        val settings = findViewById<WebView>(R.id.web_view).settings
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "UTF-8"

        findViewById<LinearLayout>(R.id.ll_support).setOnClickListener {
            Utils.goSupportActivity(this)
        }

        val presenter = MessageDetailPresenter()
        presenter.init(this)
        dialog.show()
        presenter.load(id)
    }

    override fun success(data: NoticeBean) {
        dialog.dismiss()
        getToolbarTitle().text = data.title
        // The subtitle is set to three spaces rather than cleared.
        getSubTitle().text = "   "
        findViewById<TextView>(R.id.tv_title).text = data.title
        findViewById<TextView>(R.id.tv_time).text = data.publish_time  //发布时间
        //文本内容
        //处理颜色
        val pattern: Pattern = Pattern.compile("color:#[0-9a-fA-F]{6}\\b")
        // Each "color:#rrggbb" is rewritten, e.g. "color:#ff8000" becomes "color:rgb(255,128,0)".
        // Other colour forms stay as written; loadDataWithBaseURL shows a '#' as it is.
        var matcher: Matcher = pattern.matcher(data.content)
        // The matcher keeps scanning the original content, while replace rewrites every copy of a
        // colour the first time it is found. A colour that repeats later is found again, but
        // nothing is left to replace.
        while (matcher.find()) {
            val red = matcher.group().substring(7, 9)
            val green = matcher.group().substring(9, 11)
            // Red, green and blue are the three two-digit pairs after the 7-character "color:#".
            val blue = matcher.group().substring(11)
            val rgb =
                StringBuffer().append("color:rgb(")
                    .append(red.toInt(16)).append(",")
                    .append(green.toInt(16)).append(",")
                    .append(blue.toInt(16)).append(")").toString()
            data.content = data.content.replace(matcher.group(), rgb, false)
        }
        // The HTML loads with a null base URL, so it has no page origin, and the content passes
        // through Utils.getHtmlData first.
        findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, Utils.getHtmlData(data.content), "text/html", "UTF-8", null)
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)

    }

    /**
     * A network failure closes the dialog without a message, unlike error.
     */
    override fun networkError() {
        dialog.dismiss()
    }
}
