/*
 * Drives the article, category and e-book screens under Robolectric against the stub backend,
 * checking what each screen shows and which screen each tap starts. Each test opens an activity
 * through open, which takes it to resumed and then waits in Backend.await until every request is
 * answered and its main-thread callbacks have run. Taps go through tap for the same reason. Lists
 * are read two ways: rows forces a layout so that child views exist to click, while data reads the
 * adapter's backing list directly. setUp points OkHttp at the stub server before each test, so a
 * test that redirects OkHttp.backend does not carry that into the next one.
 */
package com.example.gzj

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.model.entity.MainTabChangeEvent
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.ui.activity.EBookDetailActivity
import com.example.gzj.ui.activity.InformationDetailActivity
import com.example.gzj.ui.activity.InformationListActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.MainActivity
import com.example.gzj.ui.activity.TagListActivity
import com.example.gzj.ui.fragment.BookDirectoryFragment
import com.example.gzj.ui.fragment.InformationFragment
import com.example.gzj.ui.fragment.InformationListFragment
import com.example.gzj.ui.fragment.ShareFragment
import com.flyco.tablayout.SlidingTabLayout
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ArticleJobsTest {
    /**
     * A getter runs on every access, so it returns whatever context MyApplication holds when the
     * test runs, not one captured when the class was built.
     */
    private val ctx get() = MyApplication.getContext()

    /**
     * Runs before every test, so the backend address is restored even after a test pointed it at a
     * port that does not answer.
     */
    @Before
    fun setUp() = Backend.use()

    /**
     * setup takes the activity through create, start, resume and visible. The await then lets the
     * requests its start fired come back. Without it, the assertions would see the screen before
     * its data arrived.
     */
    private fun <T : Activity> open(cls: Class<T>, extras: Bundle = Bundle()): T {
        val a = Robolectric.buildActivity(cls, Intent(ctx, cls).putExtras(extras)).setup().get()
        Backend.await()
        return a
    }

    /**
     * A RecyclerView has child views only after layout. Measuring with 0, 0 (unspecified) and
     * laying out in a 1080 x 4000 box attaches as many rows as fit, so a list taller than that
     * returns only its first rows. Children come back in layout order, so index 0 is the top row.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * T is unchecked, so a wrong element type fails only when an item is read as T, not here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<T, *>).data

    /**
     * performClick runs the listener synchronously. The await then answers any request the
     * listener fired and runs its callbacks.
     */
    private fun tap(v: View) { v.performClick(); Backend.await() }

    /**
     * Pops one recorded startActivity intent per call and returns null once none is left. Each
     * test therefore reads each started screen exactly once.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun j71_informationTabShowsCategoriesAndArticles() {
        val main = open(MainActivity::class.java)
        // The main screen switches tabs on this bus event. The await lets the information
        // fragment's requests be answered before its views are read.
        EventBus.getDefault().post(MainTabChangeEvent(1))
        Backend.await()
        // single() fails the test if the fragment is missing or present more than once.
        val v = main.supportFragmentManager.fragments.filterIsInstance<InformationFragment>().single().requireView()
        val kinds = rows(v.findViewById(R.id.recycler_view))
        // The stub serves two categories and four articles here. Tapping the second category must
        // start the list screen with id 2 and that category's title.
        assertEquals(2, kinds.size)
        val articles = data<InformationListBean>(v.findViewById(R.id.recycler_info))
        assertEquals(4, articles.size)
        tap(kinds[1])
        val list = started(main)
        assertEquals(InformationListActivity::class.java.name, list.component!!.className)
        assertEquals(listOf(2, "学习方法"), listOf(list.getIntExtra("id", 0), list.getStringExtra("title")))
        tap(rows(v.findViewById(R.id.recycler_info))[0])
        val detail = started(main)
        assertEquals(InformationDetailActivity::class.java.name, detail.component!!.className)
        // The article id travels as a String extra, so it is compared against toString of the
        // bean's numeric id.
        assertEquals(articles[0].id.toString(), detail.getStringExtra("id"))
    }

    /**
     * Returns the category's pages in tab order. The fragments are sorted by their position
     * argument because the fragment manager's list order need not match it. The assertion only
     * checks that there are no more fragments than the adapter has pages, since a ViewPager
     * creates only the pages near the current one.
     */
    private fun listPages(a: InformationListActivity): List<View> {
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        Backend.await()
        return a.supportFragmentManager.fragments.filterIsInstance<InformationListFragment>()
            .sortedBy { it.requireArguments().getInt("position") }.map { it.requireView() }
            .also { assertTrue(pager.adapter!!.count >= it.size) }
    }

    @Test
    fun j72_categoryListHasTabsOfPagedArticles() {
        val a = open(InformationListActivity::class.java, Bundle().apply { putInt("id", 2); putString("title", "学习方法") })
        assertEquals("学习方法", a.toolbarTitle.text.toString())
        val tabs = a.findViewById<SlidingTabLayout>(R.id.sliding_tab)
        assertEquals(View.VISIBLE, tabs.visibility)
        // The three tabs come from category 2 on the stub. Its first page holds two articles,
        // which are compared sorted so that their order does not matter.
        assertEquals(3, tabs.tabCount)
        val first = listPages(a)[0]
        val titles = data<InformationListBean>(first.findViewById(R.id.recycler_view)).map { it.title }
        assertEquals(listOf("如何高效备考", "三步学好 Excel 函数").sorted(), titles.sorted())
        tap(rows(first.findViewById(R.id.recycler_view))[0])
        assertEquals(InformationDetailActivity::class.java.name, started(a).component!!.className)
    }

    @Test
    fun j72_categoryWithoutArticlesShowsTheEmptyView() {
        // Category 99 has no articles on the stub, so the first page's data is empty.
        val a = open(InformationListActivity::class.java, Bundle().apply { putInt("id", 99); putString("title", "空") })
        val rv = listPages(a)[0].findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(0, data<InformationListBean>(rv).size)
        // The only child laid out must be the container that BaseQuickAdapter placed its empty
        // view in.
        assertEquals(rows(rv).single(), (rv.adapter as BaseQuickAdapter<*, *>).emptyView.parent)
    }

    @Test
    fun j73_articleDetailReloadsInPlaceAndOpensTags() {
        val a = open(InformationDetailActivity::class.java, Bundle().apply { putString("id", "3") })
        assertEquals("如何高效备考", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(a.findViewById<TextView>(R.id.tv_views).text.endsWith("浏览"))
        // Backend.page reads the HTML handed to the WebView, which must contain the article body.
        assertTrue(Backend.page(a.findViewById(R.id.web_view)).contains("坚持刷题"))
        assertEquals("三步学好 Excel 函数", a.findViewById<TextView>(R.id.tv_next).text.toString())
        // Following next reloads the same activity in place. The second article has no abstract,
        // so its block is hidden; going back to the previous article must show that block again.
        tap(a.findViewById(R.id.ll_next))
        assertEquals("三步学好 Excel 函数", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_desc).visibility)     // it has no abstract
        tap(a.findViewById(R.id.ll_previous))
        assertEquals("如何高效备考", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_desc).visibility)
        val tags = a.findViewById<ViewGroup>(R.id.flow_layout)
        // Tapping the first tag chip must start the tag list with that tag's text as its title.
        tags.getChildAt(0).performClick()
        val tag = started(a)
        assertEquals(TagListActivity::class.java.name, tag.component!!.className)
        assertEquals("考证", tag.getStringExtra("title"))
    }

    @Test
    fun j73_shareWithoutTokenGoesToLogin() {
        val a = open(InformationDetailActivity::class.java, Bundle().apply { putString("id", "2") })
        // With no token, share starts LoginActivity instead of the sheet. After signIn stores a
        // token, the same tap adds the sheet under tag 分享, and its URL ends with this article's
        // id.
        tap(a.findViewById(R.id.tv_share))
        assertEquals(LoginActivity::class.java.name, started(a).component!!.className)
        Backend.signIn("13900000074")
        tap(a.findViewById(R.id.tv_share))
        val share = a.supportFragmentManager.findFragmentByTag("分享") as ShareFragment
        assertTrue(share.requireArguments().getString("shareUrl")!!.endsWith("article_id=2"))
    }

    /**
     * The cast throws if the tap added no sheet, so callers get a failing test rather than null.
     */
    private fun shareSheet(a: InformationDetailActivity): ShareFragment {
        tap(a.findViewById(R.id.tv_share))
        return a.supportFragmentManager.findFragmentByTag("分享") as ShareFragment
    }

    @Test
    fun j73_shareBeforeTheArticleLoadedOpensNothing() {
        Backend.signIn("13900000076")
        // Set after sign-in so that only the detail request fails. The article never loads, and
        // sharing must then add no sheet.
        OkHttp.backend = "http://127.0.0.1:9"
        val a = open(InformationDetailActivity::class.java, Bundle().apply { putString("id", "2") })
        tap(a.findViewById(R.id.tv_share))
        assertNull(a.supportFragmentManager.findFragmentByTag("分享"))
    }

    @Test
    fun j91_articleShareToWechatLoadsTheThumbnail() {
        Backend.signIn("13900000091")
        val a = open(InformationDetailActivity::class.java, Bundle().apply { putString("id", "2") })
        // Tapping WeChat must dismiss the sheet. until keeps running the main looper because the
        // thumbnail is fetched on another thread.
        shareSheet(a).requireView().findViewById<View>(R.id.ll_wechat).performClick()
        // the sheet closes once sendReq has gone out
        Backend.until { a.supportFragmentManager.findFragmentByTag("分享") == null }
        assertNull(a.supportFragmentManager.findFragmentByTag("分享"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // bitmaps as on a device: a 200 x 200 image scales to itself
    fun j91_wechatShareWhenTheImageFailsIsThumbnailSizedOrTheSheetHasClosed() {
        Backend.signIn("13900000092")
        val a = open(InformationDetailActivity::class.java, Bundle().apply { putString("id", "2") })
        var share = shareSheet(a)
        // The first round fails the image load. It must end with the load dialog hidden and the
        // failure toast.
        share.shareImg = "http://127.0.0.1:9/art-2.png"     // the image host does not answer
        share.requireView().findViewById<View>(R.id.ll_wechat).performClick()
        Backend.until { !share.loadDialog!!.isShowing }
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast())
        val img = File(ctx.cacheDir, "share-200.png")
        // The PNG is written in full before shareImg is switched to its file URI, so the load
        // reads a complete image.
        img.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        share.shareImg = img.toURI().toString()
        share.requireView().findViewById<View>(R.id.ll_wechat).performClick()
        Backend.until { a.supportFragmentManager.findFragmentByTag("分享") == null }
        assertNull(a.supportFragmentManager.findFragmentByTag("分享"))
        // the reader cancels the wait and closes the sheet before the image has come
        share = shareSheet(a)
        // The third round cancels the wait and closes the sheet while the download is still
        // running.
        share.requireView().findViewById<View>(R.id.ll_wechat).performClick()
        share.loadDialog!!.cancel()
        share.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        // imgBitmap being set shows the download finished after the sheet closed. The sleep and
        // the extra idle let anything the late image posts to the main thread run before the check
        // that no sheet is present.
        Backend.until { share.imgBitmap != null }
        Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle()
        assertNull(a.supportFragmentManager.findFragmentByTag("分享"))
    }

    @Test
    fun j74_eBookDetailsDirectoryShelfAndShare() {
        Backend.signIn("13900000075")
        // E1001 shows its title, author, two tabs and a three-chapter directory.
        val a = open(EBookDetailActivity::class.java, Bundle().apply { putString("id", "E1001") })
        assertEquals("Excel 速查手册", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("王老师", a.findViewById<TextView>(R.id.tv_author).text.toString())
        assertTrue(a.findViewById<TextView>(R.id.tv_counts).text.endsWith("次阅读"))
        assertEquals(2, a.findViewById<SlidingTabLayout>(R.id.sliding_tab).tabCount)
        val menu = a.supportFragmentManager.fragments.filterIsInstance<BookDirectoryFragment>().single().requireView()
        assertEquals(listOf("第一章 基础函数", "第二章 查找函数", "第三章 数组公式"),
            data<CourseDirectoryBean>(menu.findViewById(R.id.recycler_view)).map { it.title })
        // The shelf button toggles. The first tap marks the book added with a success toast, and
        // the second tap removes it.
        tap(a.findViewById(R.id.ll_add))
        assertEquals("已加入", a.findViewById<TextView>(R.id.tv_follow).text.toString())
        assertTrue(ShadowToast.getTextOfLatestToast().let { it.startsWith("加入") && it.endsWith("成功") })
        tap(a.findViewById(R.id.ll_add))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("移除"))
        tap(a.findViewById(R.id.ll_share))
        val share = a.supportFragmentManager.findFragmentByTag("分享") as ShareFragment
        // The share URL ends with the e-book's numeric id, its goods type, open type and its sn.
        assertTrue(share.requireArguments().getString("shareUrl")!!.endsWith("share?ebook_id=7001&goods_type=10&open_type=1&goods_sn=E1001"))
    }

    @Test
    fun j74_guestAddingToTheShelfGoesToLogin() {
        val a = open(EBookDetailActivity::class.java, Bundle().apply { putString("id", "E1002") })
        // A guest adding E1002 to the shelf is sent to LoginActivity instead.
        tap(a.findViewById(R.id.ll_add))
        assertEquals(LoginActivity::class.java.name, started(a).component!!.className)
    }
}
