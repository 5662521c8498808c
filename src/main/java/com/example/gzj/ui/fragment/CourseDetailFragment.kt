/*
 * Shows one course's details from a ClassDetailBean passed in the arguments. The screen has the
 * course's HTML content in a WebView, a pay bar, and a courseware row that copies a download
 * address to the clipboard. onCreate unpacks the bean and copies its nullable fields into
 * goodsType and content, using defaults for nulls. initView then builds the views from the bean's
 * flags. No request is made, and loadData is empty.
 */
package com.example.gzj.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView

/**
 * 功能：课程详情
 */
class CourseDetailFragment: BaseFragment() {

    /**
     * Set in onCreate from the "data" parcelable and read by initView and by the download click
     * listener.
     */
    private lateinit var data: ClassDetailBean
    /**
     * Stays 0 when goods_type is null, which keeps the pay bar check in initView false.
     */
    private var goodsType: Int = 0
    private var content: String = ""
    private val list: MutableList<ClassDetailBean> = mutableListOf()

    fun instance(data: ClassDetailBean): CourseDetailFragment {
        val bundle = Bundle()
        bundle.putParcelable("data", data)
        val fragment = CourseDetailFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.data = arguments!!.getParcelable("data")!!

        if (data.goods_type != null) {
            goodsType = data.goods_type
        }

        if (data.content != null) {
            content = data.content
        }

        if (data.related_goods != null && data.related_goods.size > 0) {
            list.addAll(data.related_goods)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_detail
    }

    override fun initView() {
        // The pay bar is shown only when is_must_buy is 1 and goodsType is 4; any other
        // combination leaves ll_pay as the layout sets it.
        if (data.is_must_buy != null && data.is_must_buy == 1) {
            // 商品类型为4且需购买时显示支付栏
            if (goodsType == 4) {
                getView()!!.findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
            }
        }

        getView()!!.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        getView()!!.findViewById<WebView>(R.id.web_view).settings.allowFileAccess = true
        getView()!!.findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true
        getView()!!.findViewById<WebView>(R.id.web_view).settings.useWideViewPort = true
        getView()!!.findViewById<WebView>(R.id.web_view).settings.loadWithOverviewMode = true
        getView()!!.findViewById<WebView>(R.id.web_view).settings.defaultTextEncodingName = "UTF-8"
        // The content is wrapped by Utils.getHtmlData and loaded with a null base URL, so the
        // WebView uses about:blank as the page's base.
        getView()!!.findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, Utils.getHtmlData(content), "text/html", "UTF-8", null)

        if (data.is_copy != null && data.is_copy ==1) {
            // Returning true consumes the long press, so the WebView's default long-press
            // handling, such as text selection, does not run when is_copy is 1.
            getView()!!.findViewById<WebView>(R.id.web_view).setOnLongClickListener { true }
        }

        // 课件下载
        if ((data.is_ware != null && data.is_ware == 1) || (data.is_ware != null && data.is_ware == 2)) {
            // The courseware row appears only when is_ware is 1 or 2; null or any other value
            // leaves it as the layout sets it.
            getView()!!.findViewById<RelativeLayout>(R.id.rl_download).visibility = View.VISIBLE
            getView()!!.findViewById<FontIconView>(R.id.iv_book).setTextColor(Color.parseColor(Utils.getThemeColor(context)!!))
            getView()!!.findViewById<RelativeLayout>(R.id.rl_download).setOnClickListener {
                // A null is_ware_down counts as allowed; only 0 shows the buy prompt. For example,
                // is_ware_down 1 with an empty ware_address shows the empty-content toast and
                // copies nothing.
                if (data.is_ware_down == null || data.is_ware_down != 0) {
                    if (data.ware_address.isEmpty()) {
                        ToastUtil.showShortToast(context, "课件下载内容为空")
                        return@setOnClickListener
                    }
                    // 复制内容到剪切板
                    //获取剪贴板管理器：
                    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 创建一个剪贴数据集，包含一个简单的文本数据
                    val clipData =
                        ClipData.newPlainText("Label", data.ware_address)
                    // 把数据集设置（复制）到剪贴板
                    cm.setPrimaryClip(clipData)
                    ToastUtil.showShortToast(context, "课件地址已复制到剪切板")
                } else {
                    ToastUtil.showShortToast(context, "请先购买课程")
                }
            }
        }
    }

    /**
     * Empty, because everything this screen shows comes from the arguments.
     */
    override fun loadData() {

    }
}
