/*
 * Shows one article, fetched by id, and lets the reader move to other articles without leaving the
 * screen. initView sets up the web view, the related-article list, the tag flow layout and the
 * previous/next rows, then load() asks InformationDetailPresenter for the article. The presenter
 * answers through success or through networkError, error or showFailed, and each of these
 * dismisses the dialog and stops the refresh spinner. The mutable id is shared state: the
 * previous, next and related-article clicks overwrite it and call load() again, and
 * pull-to-refresh reloads whatever id is current. success stores the result in bean, which the
 * click handlers then read.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.InformationDetailBean
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.presenter.InformationDetailPresenter
import com.example.gzj.ui.adapter.InformationListAdapter
import com.example.gzj.ui.contract.InformationDetailContract
import com.example.gzj.ui.fragment.ShareFragment
import com.example.gzj.util.HtmlColorUtil
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_information_detail.*
import kotlinx.android.synthetic.main.item_tag.view.*
import java.util.ArrayList

/**
 * @des：资讯详情界面
 */
class InformationDetailActivity : BaseActivity(), InformationDetailContract.View,
    SwipeRefreshLayout.OnRefreshListener, TagFlowLayout.OnTagClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts empty and is set from the "id" intent extra. After that it is overwritten on each
     * navigation, and every load and refresh sends its current value.
     */
    private var id: String = ""
    private lateinit var presenter: InformationDetailPresenter
    private lateinit var adapter: InformationListAdapter
    /**
     * Backs the related-article adapter and is cleared and refilled on every success, so its order
     * matches bean.other_articles.
     */
    private val list: MutableList<InformationListBean> = ArrayList()
    private var tagAdapter: TagAdapter<String>? = null
    /**
     * Holds tag titles in the same order as bean.tags, so a tag's position in onTagClick maps back
     * to that tag's id.
     */
    private val tagList: MutableList<String> = ArrayList()
    /**
     * Null until the first success. The previous, next, related-article and tag handlers read it
     * with !!; only the share handler checks it for null.
     */
    private var bean: InformationDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_information_detail
    }

    override fun initView() {
        toolbarTitle.text = getString(R.string.information_detail)
        id = intent.getStringExtra("id")
        presenter = InformationDetailPresenter()
        presenter.init(this)
        // JavaScript and DOM storage are turned on for the article HTML, and the wide viewport
        // with overview mode fits the page to the screen width.
        val settings = web_view.settings
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "UTF-8"
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = InformationListAdapter(R.layout.item_information, list)
        recycler_view.adapter = adapter
        adapter.onItemClickListener = this
        refresh_layout.setOnRefreshListener(this)
        flow_layout.setOnTagClickListener(this)
        ll_previous.setOnClickListener {
            // pro_article is the previous article. Changing id and reloading reuses this activity
            // instead of starting a new one.
            id = bean!!.pro_article.id.toString()
            load()
        }
        ll_next.setOnClickListener {
            id = bean!!.next_article.id.toString()
            load()
        }
        ll_support.setOnClickListener {
            Utils.goSupportActivity(this)
        }
        // Sharing needs a saved login token. With an empty token the user goes to login and no
        // share sheet opens; before the article has loaded, nothing opens either.
        tv_share.setOnClickListener {
            val token = PrefUtil.getToken(context)
            if (token.isEmpty()) {
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            if (bean == null) return@setOnClickListener
            val fragment = ShareFragment()
            fragment.newInstance(bean!!.h5_link, bean!!.title, bean!!.thumb).show(supportFragmentManager, "分享")
        }
        // The first load runs only after every listener is attached.
        load()
    }

    private fun load() {
        // The blocking dialog is shown only here. onRefresh skips it because the swipe spinner
        // already shows progress.
        dialog.show()
        presenter.load(id)
    }

    override fun onRefresh() {
        presenter.load(id)
    }

    override fun success(data: InformationDetailBean) {
        this.bean = data
        toolbarTitle.text = data.title
        subTitle.text = "   "
        tv_title.text = data.title
        tv_time.text = data.update_time_text
        tv_views.text = "${data.views}浏览"
        // Loaded with a base URL, so a '#' or '%' in the article is shown as written.
        web_view.loadDataWithBaseURL(null, Utils.getHtmlData(HtmlColorUtil.changeHtmlColor(data.content)), "text/html", "UTF-8", null)
        // A null or empty seo_description hides the whole abstract block.
        if (data.seo_description == null || data.seo_description.isEmpty()) {
            rl_desc.visibility = View.GONE
        } else {
            rl_desc.visibility = View.VISIBLE
            iv_double_marks.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
            tv_abstract.text = data.seo_description
            // The text height is known only after layout. The listener removes itself first so it
            // runs once, then sets the quote mark's top margin to the text height minus
            // Utils.dip2px(context, 8F). For example, a 120px-tall abstract with an 8F value of
            // 16px gives a top margin of 104px.
            tv_abstract.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    tv_abstract.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val textHeight = tv_abstract.measuredHeight
                    val layoutParams = iv_double_marks.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.setMargins(0, textHeight - Utils.dip2px(context, 8F), Utils.dip2px(context, 8F), 0)
                    iv_double_marks.layoutParams = layoutParams
                }
            })
        }
        // A null title on pro_article means there is no previous article. Hiding the row also
        // keeps its click handler from firing.
        if (data.pro_article.title == null) {
            ll_previous.visibility = View.GONE
        } else {
            ll_previous.visibility = View.VISIBLE
            tv_previous.text = data.pro_article.title
        }
        if (data.next_article.title == null) {
            ll_next.visibility = View.GONE
        } else {
            ll_next.visibility = View.VISIBLE
            tv_next.text = data.next_article.title
        }
        // An empty other_articles list hides the related section and leaves the old list contents
        // in place.
        if (data.other_articles.size == 0) {
            ll_other.visibility = View.GONE
        } else {
            ll_other.visibility = View.VISIBLE
            list.clear()
            list.addAll(data.other_articles)
            adapter.setNewData(list)
        }
        if (data.tags.size == 0) {
            flow_layout.visibility = View.GONE
        } else {
            flow_layout.visibility = View.VISIBLE
            tagList.clear()
            for (item in data.tags) {
                tagList.add(item.title)
            }
            // A new TagAdapter is built on each success. getView inflates item_tag against
            // flow_layout without attaching it and reads tagList by position.
            tagAdapter = object : TagAdapter<String>(tagList) {
                override fun getView(parent: FlowLayout, position: Int, t: String): View {
                    var view = LayoutInflater.from(context).inflate(R.layout.item_tag, flow_layout, false)
                    view.tv_tag_name.text = tagList[position]
                    return view
                }
            }
            flow_layout.adapter = tagAdapter
        }
        // Scrolls back to the top so a newly chosen article starts at its beginning.
        scroll_view.smoothScrollTo(0, 0)
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
    }

    override fun showFailed(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * The position indexes other_articles directly, which matches the adapter because list was
     * filled from it in order.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        id = bean!!.other_articles[position].id.toString()
        load()
    }

    override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
        val bundle = Bundle()
        // Passes the tag's id, its title and type 1 to TagListActivity.
        bundle.putInt("id", bean!!.tags[position].id!!)
        bundle.putString("title", bean!!.tags[position].title)
        bundle.putInt("type", 1)
        StartActivityUtil.start(this, TagListActivity::class.java, bundle)
        return false
    }

}
