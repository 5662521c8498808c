/*
 * Robolectric tests that drive the launch screens and the four main tabs against the test backend.
 * They assert on views, stored preferences, toasts and the intents each screen starts. Each
 * activity is opened through open(), which runs its lifecycle, waits on Backend.await and records
 * the controller so tearDown can take the activity down again. setUp calls Backend.use before
 * every test, and main() sets the consent flag to false first. Helpers that read RecyclerView rows
 * idle the main Looper before looking up a view holder.
 */
package com.example.gzj

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.gzj.model.entity.MainTabChangeEvent
import com.example.gzj.ui.activity.GuideActivity
import com.example.gzj.ui.activity.InformationDetailActivity
import com.example.gzj.ui.activity.InformationListActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.MainActivity
import com.example.gzj.ui.activity.SplashActivity
import com.example.gzj.ui.activity.UserAgreementActivity
import com.example.gzj.ui.adapter.InformationKindAdapter
import com.example.gzj.ui.adapter.InformationListAdapter
import com.example.gzj.ui.fragment.FirstNoticeFragment
import com.example.gzj.ui.fragment.HomeFragment
import com.example.gzj.ui.fragment.InformationFragment
import com.example.gzj.ui.fragment.MineFragment
import com.example.gzj.ui.fragment.QuestionBankFragment
import com.example.gzj.ui.fragment.SelectQuestionFragment
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.bottomLayout.view.EasyNavigationBar
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J01-J04 (launch, guide, consent, tab shell), J12 home feed and the content of the other three tabs (J71, J59, J75). */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * The Robolectric application serves as the Context for PrefUtil reads and writes and for
     * building intents. Preferences written through it are seen by every activity opened later in
     * the same test.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept in opening order. j04 uses last() to send a new intent to the Main it just opened. The
     * quiet-leave test removes its controller so that tearDown does not destroy that activity a
     * second time.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() = Backend.use()

    /** Activities left alive would stay registered on the shared EventBus. */
    @After
    fun tearDown() = controllers.forEach { it.pause().stop().destroy() }

    /**
     * setup() takes the activity through create, start, resume and visible. Backend.await then
     * lets whatever those steps started finish before the caller reads views. A null intent leaves
     * Robolectric to build a default one for cls.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        val c = Robolectric.buildActivity(cls, intent).setup()
        controllers += c
        Backend.await()
        return c.get()
    }

    /** Main as a returning user who already agreed to the terms. */
    private fun main(): MainActivity {
        PrefUtil.setFirstNotice(app, false)
        return open(MainActivity::class.java)
    }

    /**
     * single() fails the test unless exactly one fragment of type T is attached to Main's fragment
     * manager.
     */
    private inline fun <reified T : Fragment> MainActivity.tab(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Idling first runs posted layout work; without it the holder for position can still be
     * missing and the !! would throw.
     */
    private fun RecyclerView.clickRow(position: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * nextStartedActivity removes the oldest recorded start, so repeated calls return successive
     * intents in order and null once none is left.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** The screen Splash starts once its 2 s timer (a real thread) has run. */
    private fun splashNext(): String {
        val splash = open(SplashActivity::class.java)
        val deadline = System.currentTimeMillis() + 5_000
        // Polls every 50 ms for at most 5 s, because idling the Looper does not advance the timer
        // thread. If Splash never finishes, the assertTrue fails instead of the test hanging.
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(splash.isFinishing)
        return started(splash).component!!.className
    }

    @Test
    fun j01_splashRoutesToGuideOnFirstRunThenToMain() {
        // With fresh preferences Splash goes to Guide. Clearing the first-open flag is the only
        // change before the second run, so that flag alone decides the new target.
        assertEquals(GuideActivity::class.java.name, splashNext())
        PrefUtil.setFirstOpen(app, false)
        assertEquals(MainActivity::class.java.name, splashNext())
    }

    @Test
    fun j02_guidePagesEndWithGoIntoMain() {
        val guide = open(GuideActivity::class.java)
        val pager = guide.findViewById<ViewPager>(R.id.view_pager)
        val go = guide.findViewById<View>(R.id.tv_go)
        val pages = pager.adapter!!.count
        assertTrue(pages > 1)
        // The dot row must have one child per page.
        assertEquals(pages, guide.findViewById<LinearLayout>(R.id.ll_point).childCount)
        // The go button stays hidden until the pager reaches index pages - 1; with 3 pages that is
        // item 2.
        assertEquals(View.GONE, go.visibility)
        pager.currentItem = pages - 1
        assertEquals(View.VISIBLE, go.visibility)
        go.performClick()
        // The go tap must clear first-open, which is the flag j01 shows sending Splash straight to
        // Main.
        assertFalse(PrefUtil.getFirstOpen(app))
        assertEquals(MainActivity::class.java.name, started(guide).component!!.className)
    }

    @Test
    fun j03_consentAgreeClosesItAndCancelClosesTheApp() {
        val first = open(MainActivity::class.java)
        // The consent dialog is found by its tag. isCancelable false means back and outside taps
        // cannot close it, so only its buttons do.
        val notice = first.supportFragmentManager.findFragmentByTag("用户协议") as FirstNoticeFragment
        assertFalse(notice.isCancelable)
        notice.requireView().findViewById<View>(R.id.tv_rule).performClick()
        val rules = started(first)
        assertEquals(UserAgreementActivity::class.java.name, rules.component!!.className)
        // A missing extra would read as the -1 default and fail this check.
        assertEquals(0, rules.getIntExtra("type", -1))
        notice.requireView().findViewById<View>(R.id.tv_ok).performClick()
        // Idling lets the dismiss transaction run before the tag lookup is checked for null.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(PrefUtil.getFirstNotice(app))
        assertNull(first.supportFragmentManager.findFragmentByTag("用户协议"))
        assertFalse(first.isFinishing)

        // Setting the flag back to true makes the next Main show the dialog again. Cancel must
        // finish that activity and leave the flag true, so a later launch asks once more.
        PrefUtil.setFirstNotice(app, true)
        val second = open(MainActivity::class.java)
        val again = second.supportFragmentManager.findFragmentByTag("用户协议") as FirstNoticeFragment
        again.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(second.isFinishing)
        assertTrue(PrefUtil.getFirstNotice(app))
    }

    @Test
    fun j04_tabsSwitchAndBackTwiceExits() {
        val main = main()
        val nav = main.findViewById<EasyNavigationBar>(R.id.navigation)
        val pager = nav.getmViewPager()
        // The four tab buttons are the children of the navigation bar's last child.
        val tabs = nav.getChildAt(nav.childCount - 1) as ViewGroup
        assertEquals(4, tabs.childCount)
        // Walking from tab 3 down to 0 makes every click change the page, so each assertion checks
        // a real switch.
        for (i in 3 downTo 0) {
            tabs.getChildAt(i).performClick()
            assertEquals(i, pager.currentItem)
        }
        // newIntent reaches the Main that is already running, so the type extra 2 must move its
        // pager without a new activity being started.
        controllers.last().newIntent(Intent(app, MainActivity::class.java).putExtra("type", 2))
        assertEquals(2, pager.currentItem)
        // The check comes straight after post, so the subscriber must run within the post call on
        // this thread.
        EventBus.getDefault().post(MainTabChangeEvent(1))
        assertEquals(1, pager.currentItem)

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only shows the click_back toast. No clock is advanced before the
        // second press, which must finish Main.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(app.getString(R.string.click_back), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun j12_homeFeedShowsTheModulesAndOpensThem() {
        val main = main()
        // Read after Backend.await, so the dialog must already be closed once loading is done.
        assertFalse(main.dialog.isShowing)
        val home = main.tab<HomeFragment>()
        val feed = home.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(feed.adapter!!.itemCount > 1)
        // the articles module: a row opens the article, "more" the information tab
        val articles = (0 until feed.adapter!!.itemCount).first { feed.adapter!!.getItemViewType(it) == 7 }
        // Scrolling binds the module's holder before it is looked up; the nested list's clickRow
        // then idles for its own layout.
        feed.scrollToPosition(articles)
        val module = feed.findViewHolderForAdapterPosition(articles)!!.itemView
        module.findViewById<RecyclerView>(R.id.recycler_view).clickRow(0)
        val detail = started(main)
        assertEquals(InformationDetailActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.getStringExtra("id")!!.isNotEmpty())
        module.findViewById<View>(R.id.ll_look_more).performClick()
        // This second started() call reads the intent from the more link. Its type extra is the
        // same one that picks Main's page in j04.
        assertEquals(1, started(main).getIntExtra("type", -1))
    }

    @Test
    fun j12_leavingWithinASecondOfTheFeedLoadingIsQuiet() {
        // There is no assertion: the test passes as long as destroying Main right after the feed
        // loads, then running one second of posted work, throws nothing.
        main()
        controllers.removeAt(controllers.size - 1).pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))   // when the support bar would show
    }

    @Test
    fun j12_tabStripIndicatorFollowsItsOwnRowAfterARebind() {
        val feed = main().tab<HomeFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // View type 3 is the tab-strip row, and main_line is its indicator, which moves through
        // translationX as the inner strip scrolls.
        val tabs = (0 until feed.adapter!!.itemCount).first { feed.adapter!!.getItemViewType(it) == 3 }
        val row = feed.findViewHolderForAdapterPosition(tabs)!!
        val line = row.itemView.findViewById<View>(R.id.main_line)
        row.itemView.findViewById<RecyclerView>(R.id.recycler_image_text).scrollBy(100, 0)
        assertTrue(line.translationX > 0)
        feed.adapter!!.bindViewHolder(row, tabs)              // bound again: the strip starts over at its first tab
        // 100 ms of idling lets the posted reset run before translationX is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(0f, line.translationX)
    }

    @Test
    fun j71_informationTabShowsCategoriesAndArticles() {
        val info = main().tab<InformationFragment>()
        val kinds = info.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val articles = info.requireView().findViewById<RecyclerView>(R.id.recycler_info)
        // Both lists need more than one row so that the clicks at positions 1 and 0 exist.
        assertTrue(kinds.adapter!!.itemCount > 1)
        assertTrue(articles.adapter!!.itemCount > 1)
        kinds.clickRow(1)
        val list = started(info.requireActivity())
        assertEquals(InformationListActivity::class.java.name, list.component!!.className)
        // The title extra must match the clicked category, read back from the adapter at the same
        // position.
        assertEquals((kinds.adapter as InformationKindAdapter).getItem(1)!!.title, list.getStringExtra("title"))
        articles.clickRow(0)
        val detail = started(info.requireActivity())
        assertEquals(InformationDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen receives the article id as a String.
        assertEquals((articles.adapter as InformationListAdapter).getItem(0)!!.id.toString(), detail.getStringExtra("id"))
    }

    @Test
    fun j59_questionBankTabShowsTheChosenBanksSubject() {
        val bank = main().tab<QuestionBankFragment>()
        // no bank chosen yet: the chooser lists the categories and their banks
        assertEquals(View.VISIBLE, bank.requireView().findViewById<View>(R.id.ll_unselected).visibility)
        // The chooser is a child fragment of the question-bank tab, not of Main.
        val chooser = bank.childFragmentManager.fragments.filterIsInstance<SelectQuestionFragment>().single()
        val groups = chooser.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(groups.adapter!!.itemCount > 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Each group row holds its own inner list of banks. Tapping its first entry picks a bank,
        // and Backend.await lets the follow-up load finish before the stored ids and the subject
        // view are checked.
        groups.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recycler_view).clickRow(0)
        Backend.await()
        assertEquals(1, PrefUtil.getCerId(app))
        assertEquals(1, PrefUtil.getSubjectId(app))
        assertEquals(View.GONE, bank.requireView().findViewById<View>(R.id.ll_unselected).visibility)
        assertEquals("会计基础", bank.text(R.id.tv_subject))
        // Only the prefix is checked, so the total count in the rest of the text may vary.
        assertTrue(bank.text(R.id.tv_count).startsWith("已学0题/共"))
        assertTrue(bank.requireView().findViewById<RecyclerView>(R.id.recycler_chapter).adapter!!.itemCount > 1)
        val menu = bank.requireView().findViewById<RecyclerView>(R.id.recycler_question_type)
        assertTrue(menu.adapter!!.itemCount > 1)
        // a guest tapping a menu entry is sent to login
        menu.clickRow(1)
        assertEquals(LoginActivity::class.java.name, started(bank.requireActivity()).component!!.className)
    }

    @Test
    fun j75_mineTabShowsGuestThenTheSignedInUser() {
        val guest = main().tab<MineFragment>()
        assertEquals("游客", guest.text(R.id.tv_name))
        assertEquals("未登录", guest.text(R.id.tv_phone))
        // rl_order is an entry that needs sign-in, so a guest tap must start LoginActivity.
        guest.requireView().findViewById<View>(R.id.rl_order).performClick()
        assertEquals(LoginActivity::class.java.name, started(guest.requireActivity()).component!!.className)

        // A new Main is opened after sign-in, so the tab reads the user while it is being created.
        // The expected name 学员0975 ends with the phone's last four digits.
        Backend.signIn("13600000975")
        val mine = main().tab<MineFragment>()
        assertEquals("学员0975", mine.text(R.id.tv_name))
        assertEquals("13600000975", mine.text(R.id.tv_phone))
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.ll_sign).visibility)
    }

    @Test
    fun aStoredBankOpensStraightOnItsSubject() {
        // The bank is stored with arguments 1 and 2 before Main opens. The tab must skip the
        // chooser and show 财经法规, whereas the pick in j59 stores 1 and 1 and shows 会计基础.
        Utils.changeBankId(1, 2, app)
        val bank = main().tab<QuestionBankFragment>()
        assertEquals(View.GONE, bank.requireView().findViewById<View>(R.id.ll_unselected).visibility)
        assertEquals("财经法规", bank.text(R.id.tv_subject))
    }

    @Test
    fun offlineMainStillBuildsTheTabs() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val main = main()
        // Offline, Main must still end with the dialog closed and all four pager pages built.
        assertFalse(main.dialog.isShowing)
        assertEquals(4, main.findViewById<EasyNavigationBar>(R.id.navigation).getmViewPager().adapter!!.count)
    }

    @Test
    fun offlineGuideStaysOnGuide() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val guide = open(GuideActivity::class.java)
        // Offline, Guide starts nothing and first-open stays true, so the next launch still goes
        // through Guide.
        assertNull(started(guide))
        assertTrue(PrefUtil.getFirstOpen(app))
    }

    @Test
    fun deniedPermissionIsToldToTheUser() {
        val main = main()
        // The result is delivered directly, without any real permission prompt. For request code
        // 101, a denial must produce the need_permission toast.
        main.onRequestPermissionsResult(101, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast())
    }
}
