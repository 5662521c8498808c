/*
 * Binds each HomeListBean of a home page list into one of eleven row layouts, chosen by the view
 * type registered in init, and sizes, shows or hides each row's parts from fields of item.value.
 * Most rows fill a nested RecyclerView with a child adapter made for that row type. Taps and
 * "more" clicks go to a single OnItemClickListener, with the row type as the first argument. That
 * listener must be set through setOnItemClickListener before any click, because every click
 * handler dereferences it with !!. The horizontal tab row moves an indicator line from its scroll
 * offset, which it keeps in the shared endX field.
 */
package com.example.gzj.ui.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.live.util.DimensionUtils
import com.example.gzj.model.entity.HomeListBean
import com.example.gzj.util.Utils
import com.example.gzj.widget.SupportLineView
import com.example.gzj.widget.ViewPagerGallery.views.BannerViewPager
import com.example.gzj.widget.floatingview.utils.ScreenUtils

class HomeAdapter(data: List<HomeListBean>) :
        BaseMultiItemQuickAdapter<HomeListBean, BaseViewHolder>(data) {

    /**
     * Stays null until setOnItemClickListener is called; every click lambda below reads it with
     * !!, so a click before then throws.
     */
    private var listener : OnItemClickListener? = null
    /**
     * Every tab row this adapter binds shares this one field. Each scroll event overwrites it with
     * the scrolling row's horizontal offset, and the indicator position is read from it straight
     * away.
     */
    internal var endX = 0 // x轴的移动距离

    /**
     * The keys are the view types that convert switches on, and each key maps to the layout
     * inflated for rows of that type. A type with no key here has no branch in convert either.
     */
    init {
        addItemType(1, R.layout.layout_search)                  //搜索框
        addItemType(2, R.layout.layout_home_banner)             //banner轮播图
        addItemType(3, R.layout.layout_home_image_text_tab)     //模块tab条
        addItemType(4, R.layout.layout_home_class)              //分类
        addItemType(5, R.layout.layout_home_package)            //套餐
        addItemType(6, R.layout.layout_home_image)              //大图推荐
        addItemType(7, R.layout.layout_home_information)        //资讯
        addItemType(8, R.layout.layout_home_line)               //装饰线
        addItemType(9, R.layout.layout_home_empty)              //空白占位
        addItemType(10, R.layout.layout_home_web)               //网页内容
        addItemType(12, R.layout.layout_home_e_book)            //电子资源
    }

    /**
     * Runs on every bind, including when a holder is reused for another item of the same type. For
     * that reason each branch sets visibility both ways and builds a fresh child adapter instead
     * of relying on state from an earlier bind.
     */
    override fun convert(helper: BaseViewHolder, item: HomeListBean) {
        when (helper.itemViewType) {
            1 -> {
                //搜索框
                val rl_search = helper.getView<RelativeLayout>(R.id.rl_search)
                val ll_left = helper.getView<LinearLayout>(R.id.ll_left)
                val ll_center = helper.getView<LinearLayout>(R.id.ll_center)
                val value = item.value

                // The cast requires the row's parent to be a LinearLayout; any other parent fails
                // here with a ClassCastException.
                val params = rl_search.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, Utils.dip2px(mContext, value.margin), 0, value.margin)
                rl_search.layoutParams = params

                // Any other text_align value, null included, shows the centred search layout.
                if (value.text_align == "left") {
                    ll_left.visibility = View.VISIBLE
                    ll_center.visibility = View.GONE
                } else {
                    ll_center.visibility = View.VISIBLE
                    ll_left.visibility = View.GONE
                }

                // The search row has no entry of its own, so it reports 0 as the item.
                rl_search.setOnClickListener {
                    listener!!.onItemClick(1, 0)
                }
            }
            // The thumbs are collected in list order, so index i in bannerList is also index i in
            // item.value.items, and the banner listener relies on that.
            2 -> {
                //banner轮播图
                val bannerList = ArrayList<String>()
                //Data
                for (i in 0 until item.value.items.size) {
                    val thumb = item.value.items[i].thumb
                    bannerList.add(thumb)
                }
                val banner = helper.getView<BannerViewPager>(R.id.banner)
                val layoutParams = banner.layoutParams as LinearLayout.LayoutParams
                val isLoop: Boolean
                val canLoop: Boolean
                var corners = -1
                // content_style 1 gives an inset card with 16dp side margins, a height based on
                // the inset width and a corner radius of 10. Any other value, null included, gives
                // a full-width banner with corners left at -1. isLoop is false in both branches.
                if (item.value.content_style != null && item.value.content_style == 1) {
                    isLoop = false
                    canLoop = true
                    layoutParams.setMargins(Utils.dip2px(mContext, 16f), Utils.dip2px(mContext, item.value.margin), Utils.dip2px(mContext, 16f), Utils.dip2px(mContext, item.value.margin))
                    // Example: on a 1080px screen where 16dp is 48px, px = 1080 - 96 = 984. The
                    // height is then 984 / 1.78 = 552 for show_type 1, or 984 / 3.05 = 322
                    // otherwise.
                    val px = DimensionUtils.getScreenWidth(mContext) - Utils.dip2px(mContext, 16f) * 2
                    if (item.value.show_type != null && item.value.show_type == 1) {
                        layoutParams.height = (px / 1.78).toInt()
                    } else {
                        layoutParams.height = (px / 3.05).toInt()
                    }
                    corners = 10
                } else {
                    isLoop = false
                    canLoop = false
                    // The full-width banner takes its height from the whole screen width: on a
                    // 1080px screen that is 606 for show_type 1 and 354 otherwise.
                    layoutParams.setMargins(0, Utils.dip2px(mContext, item.value.margin), 0, Utils.dip2px(mContext, item.value.margin))
                    if (item.value.show_type != null && item.value.show_type == 1) {
                        layoutParams.height =
                                (DimensionUtils.getScreenWidth(mContext) / 1.78).toInt()
                    } else {
                        layoutParams.height =
                                (DimensionUtils.getScreenWidth(mContext) / 3.05).toInt()
                    }
                }
                // The changed params are assigned back so that the new margins and height are
                // applied.
                banner.layoutParams =layoutParams
                // Configuration is chained on what initBanner returns and closed by finishConfig.
                // The listener receives an index into bannerList and turns it back into the
                // matching entry.
                banner.initBanner(bannerList, isLoop, canLoop)
                        .addPoint(6)
                        .addPointBottom(7)
                        .addStartTimer(5)
                        .addRoundCorners(corners)
                        .addBannerListener { i ->
                            listener!!.onItemClick(2, item.value.items[i])
                        }.finishConfig()
            }
            3 -> {
                //模块tab条
                val recycler = helper.getView<RecyclerView>(R.id.recycler_image_text)
                val frame_scroll = helper.getView<FrameLayout>(R.id.frame_scroll)
                val image_line = helper.getView<View>(R.id.main_line)
                val spanCount: Int
                // row_num 2 gives 4 columns, row_num 3 gives 5, and anything else, null included,
                // gives 3. spanCount is also passed on to HomeModelTabAdapter.
                spanCount = if (item.value.row_num != null && item.value.row_num == 2) {
                    4
                } else if (item.value.row_num != null && item.value.row_num == 3) {
                    5
                } else {
                    3
                }
                // slide_type 1 lays the tabs out as a grid and hides the indicator frame. Any
                // other value gives a horizontal list, shows the indicator and attaches the scroll
                // listener.
                if (item.value.slide_type != null && item.value.slide_type == 1) {
                    recycler.layoutManager = GridLayoutManager(mContext, spanCount)
                    frame_scroll.visibility = View.GONE
                } else {
                    recycler.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    frame_scroll.visibility = View.VISIBLE
                    // A reused row still has the listener of its earlier bind: it is taken off first.
                    recycler.clearOnScrollListeners()
                    recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // scrollViewWidth is a Float because of the density term, so ratio
                            // below is worked out in floating point. Example: range 2000, density
                            // 3 and screen 1080 give 2000 + 30 + 5 - 1080 = 955. An offset of 477
                            // then gives a ratio of about 0.5.
                            val scrollRange = recycler.computeHorizontalScrollRange()
                            val scrollViewWidth =
                                    scrollRange + (10 * getScreenDensity(mContext)) + 5 - ScreenUtils.getScreenWidth(mContext)
                            // endX is a field on the adapter, so it is taken from this row's own
                            // scroll offset each time rather than summed from the dx of every row.
                            endX = recycler.computeHorizontalScrollOffset()
                            val ratio = endX / scrollViewWidth
                            // The line slides across the free width of its parent. With a 100px
                            // parent and a 40px line, a ratio of 0.5 moves it about 30px, and an
                            // offset of 0 leaves it at the left edge.
                            image_line.translationX = ((image_line.parent as ViewGroup).width - image_line.width) * ratio
                        }
                    })
                }

                //Data
                val homeModelTabAdapter = HomeModelTabAdapter(R.layout.item_home_tab, item.value.items, spanCount, item.value.show_type, item.value.slide_type)
                // The adapter is rebuilt on every bind, so the tabs always come from the current
                // item's items list.
                recycler.adapter = homeModelTabAdapter
                // margin is turned into top and bottom padding of the tab list, not margins.
                recycler.setPadding(0, Utils.dip2px(mContext, item.value.margin), 0, Utils.dip2px(mContext, item.value.margin))

                homeModelTabAdapter.setOnItemClickListener { adapter, view, position ->
                    val itemId = item.value.items[position]
                    // The whole entry at the tapped position is passed on.
                    listener!!.onItemClick(3, itemId)
                }
            }
            // Category row: margins, an optional title, an optional "more" link, then one of four
            // item layouts picked by show_type.
            4 -> {
                val ll_class = helper.getView<LinearLayout>(R.id.ll_class)
                val params = ll_class.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, Utils.dip2px(mContext, item.value.margin), 0, Utils.dip2px(mContext, item.value.margin))
                ll_class.layoutParams = params

                val classTitle = helper.getView<TextView>(R.id.tv_class_title)
                if (item.value.is_title) {
                    classTitle.visibility = View.VISIBLE
                    classTitle.text = item.value.title
                } else {
                    classTitle.visibility = View.GONE
                }

                val ll_look_more = helper.getView<LinearLayout>(R.id.ll_look_more)
                // The click listener is set only when the link is shown; while it is hidden, GONE
                // keeps it from taking taps.
                if (item.value.is_more) {
                    ll_look_more.visibility = View.VISIBLE
                    ll_look_more.setOnClickListener {
                        listener!!.onMoreClick(4)
                    }
                } else {
                    ll_look_more.visibility = View.GONE
                }

                val recycler_view = helper.getView<RecyclerView>(R.id.recycler_view)
                var homeModelClassAdapter : HomeModelClassAdapter
                // show_type 1 gives one big image per row, 2 a two-column grid, and 3 a vertical
                // list. Any other value, null included, gives a horizontal slide.
                when(item.value.show_type){
                    1 -> {
                        //一行一个
                        recycler_view.layoutManager = LinearLayoutManager(mContext)
                        //Data
                        homeModelClassAdapter = HomeModelClassAdapter(R.layout.item_class_big_image, item.value.items)
                    }
                    2 -> {
                        //一行两个
                        recycler_view.layoutManager = GridLayoutManager(mContext, 2)
                        //Data
                        homeModelClassAdapter = HomeModelClassAdapter(R.layout.item_class_little_img, item.value.items)
                        // This 16dp right padding is set only in the grid branch.
                        recycler_view.setPadding(0, 0, Utils.dip2px(mContext, 16f), 0)
                    }
                    3 -> {
                        //一行一列
                        recycler_view.layoutManager = LinearLayoutManager(mContext)
                        //Data
                        homeModelClassAdapter = HomeModelClassAdapter(R.layout.item_class_list, item.value.items)
                    }
                    else -> {
                        //左右滑动
                        recycler_view.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                        //Data
                        homeModelClassAdapter = HomeModelClassAdapter(R.layout.item_class_slide, item.value.items)
                        // setKind is called only for the slide layout, before the adapter is
                        // attached below.
                        homeModelClassAdapter.setKind()
                        homeModelClassAdapter.notifyDataSetChanged()
                    }
                }
                recycler_view.adapter = homeModelClassAdapter
                homeModelClassAdapter.setOnItemClickListener { adapter, view, position ->
                    val itemId = item.value.items[position]
                    // Category taps pass the entry itself, like the tab and package rows.
                    listener!!.onItemClick(4, itemId)
                }
            }
            // Package row: optional title and "more" link, with margin applied as padding, and a
            // horizontal list of packages.
            5 -> {
                val tv_title = helper.getView<TextView>(R.id.tv_title)
                if (item.value.is_title) {
                    tv_title.visibility = View.VISIBLE
                    tv_title.text = item.value.title
                } else {
                    tv_title.visibility = View.GONE
                }

                val ll_look_more = helper.getView<LinearLayout>(R.id.ll_look_more)
                if (item.value.is_more) {
                    ll_look_more.visibility = View.VISIBLE
                    ll_look_more.setOnClickListener {
                        listener!!.onMoreClick(5)
                    }
                } else {
                    ll_look_more.visibility = View.GONE
                }

                val ll_package = helper.getView<LinearLayout>(R.id.ll_package)
                // margin becomes vertical padding on the container, not margins as in the search
                // or category rows.
                ll_package.setPadding(0, Utils.dip2px(mContext, item.value.margin), 0, Utils.dip2px(mContext, item.value.margin))

                val recycler_view = helper.getView<RecyclerView>(R.id.recycler_view)
                recycler_view.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                //Data
                val homeModelPackageAdapter = HomeModelPackageAdapter(R.layout.item_home_package, item.value.items)
                recycler_view.adapter = homeModelPackageAdapter
                homeModelPackageAdapter.setOnItemClickListener { adapter, view, position ->
                    val itemId = item.value.items[position]
                    listener!!.onItemClick(5, itemId)
                }
            }
            // Large image row: optional title, padding from margin, and no "more" link.
            6 -> {
                val tv_title = helper.getView<TextView>(R.id.tv_title)
                if (item.value.is_title) {
                    tv_title.visibility = View.VISIBLE
                    tv_title.text = item.value.title
                } else {
                    tv_title.visibility = View.GONE
                }

                val ll_image = helper.getView<LinearLayout>(R.id.ll_image)
                ll_image.setPadding(0, Utils.dip2px(mContext, item.value.margin), 0, Utils.dip2px(mContext, item.value.margin))

                val recycler_view = helper.getView<RecyclerView>(R.id.recycler_view)
                // show_type null or any value other than 1 gives a two-column vertical staggered
                // grid; 1 gives a single column.
                if (item.value.show_type == null || item.value.show_type != 1) {
                    recycler_view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                } else {
                    recycler_view.layoutManager = LinearLayoutManager(mContext)
                }

                //Data
                val homeModelImageAdapter = HomeModelImageAdapter(R.layout.item_home_image, item.value.items)
                recycler_view.adapter = homeModelImageAdapter
                homeModelImageAdapter.setOnItemClickListener { adapter, view, position ->
                    val itemId = item.value.items[position]
                    listener!!.onItemClick(6, itemId)
                }
            }
            // News row: optional title and "more" link, with a vertical list of entries.
            7 -> {
                val tv_title = helper.getView<TextView>(R.id.tv_title)
                if (item.value.is_title) {
                    tv_title.visibility = View.VISIBLE
                    tv_title.text = item.value.title
                } else {
                    tv_title.visibility = View.GONE
                }

                val ll_look_more = helper.getView<LinearLayout>(R.id.ll_look_more)
                if (item.value.is_more) {
                    ll_look_more.visibility = View.VISIBLE
                    ll_look_more.setOnClickListener {
                        listener!!.onMoreClick(7)
                    }
                } else {
                    ll_look_more.visibility = View.GONE
                }

                val ll_information = helper.getView<LinearLayout>(R.id.ll_information)
                ll_information.setPadding(0, Utils.dip2px(mContext, item.value.margin), 0, Utils.dip2px(mContext, item.value.margin))

                val recycler_view = helper.getView<RecyclerView>(R.id.recycler_view)
                recycler_view.layoutManager = LinearLayoutManager(mContext)
                //Data
                val homeModelInformationAdapter = HomeModelInformationAdapter(R.layout.item_home_information, item.value.items)
                recycler_view.adapter = homeModelInformationAdapter
                homeModelInformationAdapter.setOnItemClickListener { adapter, view, position ->
                    val itemId = item.value.items[position].id
                    listener!!.onItemClick(7, itemId)
                }
            }
            8 -> {
                //装饰线
                val subline = helper.getView<SupportLineView>(R.id.tv_subline)
                // All four line settings come straight from the item; how they are drawn is left
                // to SupportLineView.
                subline.setLineStyle(item.value.style, item.value.size, item.value.padding, item.value.color)
            }
            9 -> {
                //空白占位
                val tv_empty = helper.getView<TextView>(R.id.tv_empty)
                val params = tv_empty.layoutParams as LinearLayout.LayoutParams
                // Height takes margin without dip2px, so here it is treated as pixels, while the
                // other rows convert margin from dp.
                params.height = item.value.margin
                tv_empty.layoutParams = params
            }
            10 -> {
                //网页内容
                val web_view = helper.getView<WebView>(R.id.web_view)
                val webSettings = web_view.settings
                // Scripts and DOM storage are on, while file and content URL access are off.
                webSettings.javaScriptEnabled = true
                webSettings.allowFileAccess = false
                webSettings.allowContentAccess = false
                webSettings.domStorageEnabled = true
                webSettings.useWideViewPort = true
                webSettings.loadWithOverviewMode = true
                webSettings.defaultTextEncodingName = "UTF-8"
                web_view.webViewClient = object : WebViewClient() {
                    // Returning false lets the WebView itself load any link tapped inside the
                    // content, instead of handing it to another app.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        return false
                    }
                }
                //Data
                web_view.loadDataWithBaseURL(null, Utils.getHtmlData(item.value.content), "text/html", "UTF-8", null)
            }
            // E-book row: margins, an optional title, then either a big-image list or a small
            // three-column grid.
            12 -> {
                val ll_e_book = helper.getView<LinearLayout>(R.id.ll_e_book)
                val params = ll_e_book.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, Utils.dip2px(mContext, item.value.margin), 0, Utils.dip2px(mContext, item.value.margin))
                ll_e_book.layoutParams = params

                val tv_e_book_title = helper.getView<TextView>(R.id.tv_e_book_title)
                if (item.value.is_title) {
                    tv_e_book_title.visibility = View.VISIBLE
                    tv_e_book_title.text = item.value.title
                } else {
                    tv_e_book_title.visibility = View.GONE
                }

                val rl_small = helper.getView<RelativeLayout>(R.id.rl_small)
                val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
                val homeModelEBookAdapter : HomeModelEBookAdapter
                // show_type null or any value other than 1 uses recycler_view with big images and
                // hides rl_small; 1 shows rl_small with a three-column grid. Both views are set
                // each time because holders are reused.
                if(item.value.show_type == null || item.value.show_type != 1){
                    rl_small.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE

                    recyclerView.layoutManager = LinearLayoutManager(mContext)
                    homeModelEBookAdapter = HomeModelEBookAdapter(R.layout.item_e_book_big_img, item.value.items, item.value.show_type)
                    recyclerView.adapter = homeModelEBookAdapter
                }else{
                    rl_small.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE

                    val recycler_small = helper.getView<RecyclerView>(R.id.recycler_small)
                    recycler_small.layoutManager = GridLayoutManager(mContext, 3)
                    homeModelEBookAdapter = HomeModelEBookAdapter(R.layout.item_e_book_small_img, item.value.items, item.value.show_type)
                    recycler_small.adapter = homeModelEBookAdapter
                }
                // The same adapter variable covers both branches, so one click handler serves
                // either layout. It passes the entry's goods_sn.
                homeModelEBookAdapter.setOnItemClickListener { adapter, view, position ->
                    val itemId = item.value.items[position].goods_sn
                    listener!!.onItemClick(12, itemId)
                }
            }
        }
    }

    /**
     * type is the row's view type. itemId is 0 for search, the whole entry for rows 2 to 6, the id
     * for row 7 and goods_sn for row 12. onMoreClick is called only from rows 4, 5 and 7.
     */
    interface OnItemClickListener {
        fun onItemClick(type: Int, itemId: Any)
        fun onMoreClick(type: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        // Replaces any earlier listener; rows already bound read this field when clicked, so they
        // use the new one.
        this.listener = listener
    }

    /**
     * Only dm.density is returned. The scroll indicator
     * uses the density to turn its 10dp term into pixels.
     */
    internal fun getScreenDensity(context: Context): Float {
        // The density is read from the window manager's default display each time the tab row
        // scrolls.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // When defaultDisplay is null, getMetrics is skipped and dm keeps the values it was
        // constructed with.
        wm.defaultDisplay?.getMetrics(dm)
        return dm.density
    }
}
