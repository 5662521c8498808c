/*
 * Binds one question row: the question text is rendered as HTML in a WebView, beside a themed type
 * badge, the subject title and where the question comes from. The title is first passed through
 * HtmlColorUtil.changeHtmlTag, then wrapped by Utils.getQuestionHtmlDataCopy before loading.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.webkit.WebView
import android.widget.TextView
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.QuestionChapterBean
import com.example.gzj.util.HtmlColorUtil
import com.example.gzj.util.Utils

class QuestionListAdapter(layoutResId: Int, data: List<QuestionChapterBean>) : BaseQuickAdapter<QuestionChapterBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: QuestionChapterBean) {
        val webView = helper.getView<WebView>(R.id.tv_title)
        val webSettings = webView!!.settings
        //支持javascript
        webSettings.javaScriptEnabled = true
        // 设置可以访问文件
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        // 自适应屏幕
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        // Settings and content are reapplied on each bind, since a recycled holder keeps the
        // previous question's WebView.
        webView.loadDataWithBaseURL(null, Utils.getQuestionHtmlDataCopy(HtmlColorUtil.changeHtmlTag(item.title!!)), "text/html", "utf-8", null)
        val tvType = helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_kind)
        tvType.text = Utils.getQuestionTypeImage(item.type_id!!)
        tvType.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
        // The badge text uses the theme color, and its background uses the alpha-prefixed version
        // of that color.
        Utils.setViewColor(tvType, Utils.getThemeColor(mContext).replace("#", "#1a"))
        helper.setText(com.example.lekai.vt.learning.R.id.tv_subject_title, item.subject_title)
            .setText(com.example.lekai.vt.learning.R.id.tv_from_type, Utils.getQuestionFrom(item.mode!!))
        helper.getView<TextView>(com.example.lekai.vt.learning.R.id.tv_subject_title).setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
    }
}
