/*
 * Robolectric tests that drive the app's navigation: a shared link entering through the splash
 * screen, home module items routed by LinkToJump, the micro page, the web link page, mini program
 * launching and the support bar. setUp points the app at Backend and unregisters any MainActivity
 * still on the EventBus, so only the screen a test opens can take a shared link. tearDown drops
 * sticky events, so a link left by one test is not opened in the next. Screens come from open,
 * which waits on Backend.await so server replies are in the views before assertions. started
 * drains the shadow's queue of started intents, so tests call it once to discard what opening a
 * screen started before they act.
 */
package com.example.gzj

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.model.entity.HomeBean
import com.example.gzj.model.entity.HomeModelBean
import com.example.gzj.model.entity.ShareOpenAppBean
import com.example.gzj.model.impl.HomeModelImpl
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.ui.activity.*
import com.example.gzj.util.Constants
import com.example.gzj.util.LinkToJump
import com.example.gzj.util.PrefUtil
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs J05-J11 of issue 10: deep links, module links, micro and web pages, mini program, support. */
@RunWith(RobolectricTestRunner::class)
class NavigationJobsTest {
    /**
     * A getter, so the application is looked up on each use rather than held across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before every test. nextPageAfterAFailure in the order tests calls it again to undo
        // a changed OkHttp.backend.
        Backend.use()
        PrefUtil.setFirstNotice(app, false)
        // Main screens that earlier tests left open would still take (and use up) a shared link.
        val bus = EventBus.getDefault()
        // Reads EventBus's private subscriber map by reflection. If the library renames
        // typesBySubscriber, getDeclaredField throws and every test fails here in setUp.
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        // filterIsInstance copies the matching keys into a new list first, so unregistering does
        // not change the map while it is being walked.
        subscribers.keys.filterIsInstance<MainActivity>().forEach { bus.unregister(it) }
    }

    /**
     * j05 relies on a sticky ShareOpenAppBean, so leaving one behind would make a later
     * MainActivity open a lesson no test asked for.
     */
    @After
    fun tearDown() = EventBus.getDefault().removeAllStickyEvents()

    /**
     * Int extras stay ints so the screen can read them with getIntExtra. Every other value is
     * stored as its string, so "link" to "1" arrives as the string "1", not a number.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, cls)
        for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
        // setup() runs create, start and resume. The await then lets the requests those callbacks
        // sent finish before the caller reads any view.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        Backend.await()
        return activity
    }

    /** The screens an activity started, oldest first. */
    private fun started(activity: Activity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed()

    private fun deepLink(query: String) {
        // Builds the same VIEW intent a browser would send, carrying the share parameters in the
        // query.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("gzj://open?$query"))
        // The splash screen is created and destroyed at once. Only what it left behind, the sticky
        // event checked in j05_linkWithoutANumberPostsNothing, reaches the MainActivity the test
        // opens next.
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().destroy()
    }

    /**
     * Loads the home data through the app's own model. Either failure callback throws, so a failed
     * load fails the test instead of leaving bean null. bean!! still throws if the reply never
     * came before await returned.
     */
    private fun home(): HomeBean {
        var bean: HomeBean? = null
        HomeModelImpl().load(object : OnLoadListener<HomeBean> {
            override fun onSuccess(success: HomeBean) { bean = success }
            override fun onError(msg: String) = throw AssertionError(msg)
            override fun networkError() = throw AssertionError("network")
        })
        Backend.await()
        return bean!!
    }

    @Test
    fun j05_deepLinkOpensTheSharedLesson() {
        // is_alone=1 sends the lesson straight to VideoCourseActivity. j06 uses is_alone=0, which
        // goes to ShareCourseActivity instead.
        deepLink("open_type=2&goods_type=1&goods_sn=V1003&parent_id=S1001&is_resources=0&directory_id=0&is_alone=1&lib_type=1")
        val main = open(MainActivity::class.java)
        // single fails both when no lesson screen was started and when more than one was.
        val lesson = started(main).single { it.component?.className == VideoCourseActivity::class.java.name }
        assertEquals("V1003", lesson.getStringExtra("id"))
        assertEquals("S1001", lesson.getStringExtra("parent_id"))
        assertEquals(2, lesson.getIntExtra("open_type", 0))
        // the link opens once: a later MainActivity (after login, a rotation) does not open it again
        assertTrue(started(open(MainActivity::class.java)).none { it.component?.className == VideoCourseActivity::class.java.name })
    }

    @Test
    fun j05_linkWithoutANumberPostsNothing() {
        // open_type is not a number, so the splash screen must post no event at all rather than
        // one with a default type.
        deepLink("open_type=x&goods_type=1&goods_sn=V1003&is_resources=0&directory_id=0&is_alone=1&lib_type=1")
        assertNull(EventBus.getDefault().getStickyEvent(ShareOpenAppBean::class.java))
    }

    @Test
    fun j06_sharedLessonListsTheCoursesThatSellIt() {
        deepLink("open_type=2&goods_type=1&goods_sn=V1003&is_resources=0&directory_id=0&is_alone=0&lib_type=1")
        // The intent MainActivity started is replayed by hand, because Robolectric does not launch
        // started screens by itself.
        val share = started(open(MainActivity::class.java)).single { it.component?.className == ShareCourseActivity::class.java.name }
        val page = Robolectric.buildActivity(ShareCourseActivity::class.java, share).setup().get()
        Backend.await()
        assertEquals("该课程未开通单独售卖，请从以下相关系列课进行选购", page.findViewById<TextView>(R.id.tv_tips).text.toString())
        val rows = page.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(rows.adapter!!.itemCount > 1)
        // A RecyclerView with no size binds no rows. Without this measure and layout,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 3000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The expected goods_sn is read from the adapter's own first item, so the check does not
        // depend on the seed's row order.
        val first = (rows.adapter as com.example.gzj.ui.adapter.ShareCourseAdapter).data[0]
        assertEquals(first.goods_sn, shadowOf(page).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun j07_homeModuleLinksRouteByMenuType() {
        // Only modules of type 2 and 3 are kept, and their items are flattened in list order. That
        // order fixes the order of the seven expected targets below.
        val items = home().list.filter { it.type == 2 || it.type == 3 }.flatMap { it.value.items }
        val page = open(MicroPageActivity::class.java, "link" to "1")
        // Drains what opening the micro page started, so the list below holds only the screens
        // toJump started.
        started(page)
        items.forEach { LinkToJump.toJump(0, it, page) }
        val targets = started(page).map { it.component!!.shortClassName.substringAfterLast('.') }
        assertEquals(listOf("ClassDetailActivity", "InformationDetailActivity", "MicroPageActivity", "CateCourseActivity",
            "LiveListActivity", "TeacherListActivity", "MainActivity"), targets)
        // After the routing, the stored cer id preference reads 1.
        assertEquals(1, PrefUtil.getCerId(app))
    }

    @Test
    fun j07_noMenuTypeDoesNothingAndVipNeedsLogin() {
        val page = open(MicroPageActivity::class.java, "link" to "1")
        started(page)
        // A bean with no menu type set: toJump must start nothing.
        LinkToJump.toJump(0, HomeModelBean(), page)
        assertNull(shadowOf(page).nextStartedActivity)
        // An empty token counts as signed out, so the VIP item has to send the user to
        // LoginActivity.
        PrefUtil.setToken(app, "")
        val vip = home().list.single { it.type == 6 }.value.items[0]
        LinkToJump.toJump(0, vip, page)
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun j08_microPageShowsItsModulesAndOpensACourse() {
        val page = open(MicroPageActivity::class.java, "link" to "1")
        val rows = page.findViewById<RecyclerView>(R.id.recycler_view)
        // Micro page "1" on the backend holds two modules.
        assertEquals(2, rows.adapter!!.itemCount)
        // Takes the second item of the first module; its goods_sn V1002 is what the started lesson
        // must carry.
        page.onItemClick(4, (rows.adapter as com.example.gzj.ui.adapter.HomeAdapter).data[0].value.items[1])
        val next = shadowOf(page).nextStartedActivity
        assertEquals(VideoCourseActivity::class.java.name, next.component!!.className)
        assertEquals("V1002", next.getStringExtra("id"))
    }

    @Test
    fun j08_unknownPageShowsTheServerMessage() {
        // No page "99" exists, so the screen shows the server's error text as a toast.
        open(MicroPageActivity::class.java, "link" to "99")
        assertEquals("页面不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j09_linkPageLoadsTheAddress() {
        val page = open(LinkActivity::class.java, "title" to "专题", "link" to "https://m.shop.example/topic")
        assertEquals("专题", page.getToolbarTitle().text.toString())
        // lastLoadedUrl is the address the WebView's shadow last received through loadUrl.
        assertEquals("https://m.shop.example/topic", shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun j10_miniProgramNeedsItsIdAndPath() {
        val page = open(MicroPageActivity::class.java, "link" to "1")
        // Loading shop data through the presenter is what stores the routine id read on the next
        // lines. The view callbacks are left empty because only that stored value is checked.
        com.example.gzj.presenter.ShopDataPresenter().apply { init(object : com.example.gzj.ui.contract.ShopDataContract.View {
            override fun success(data: com.example.gzj.model.entity.ShopDataBean) {}
            override fun error(msg: String) {}
            override fun networkError() {}
        }) }.load()
        Backend.await()
        assertEquals("gh_stub_routine", PrefUtil.getRoutineId(app))
        // With both an id and a path no toast appears. An empty path gives one failure toast. A
        // MINI_PROGRAM item carrying no id gives a different toast.
        LinkToJump.openMiniProgram(PrefUtil.getRoutineId(app), "/pages/ebook/my/index", page)
        assertNull(ShadowToast.getTextOfLatestToast())
        LinkToJump.openMiniProgram(PrefUtil.getRoutineId(app), "", page)
        assertEquals("获取小程序失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        LinkToJump.toJump(0, HomeModelBean().apply { menu_type = Constants.MINI_PROGRAM }, page)
        assertEquals("获取小程序信息失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j11_supportBarOpensTheSupportPage() {
        val cate = open(CateCourseActivity::class.java)
        // Only the started intent is checked here; the support screen is built from it below.
        cate.findViewById<View>(R.id.ll_support).performClick()
        val intent = shadowOf(cate).nextStartedActivity
        val support = Robolectric.buildActivity(SupportActivity::class.java, intent).setup().get()
        assertEquals("https://m.vendor.example", shadowOf(support.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
