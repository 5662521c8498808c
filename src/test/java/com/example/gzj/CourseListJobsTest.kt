/*
 * Drives the course-browsing screens under Robolectric. Each test opens an activity through
 * open(), which builds it with String or Int extras, runs setup() and then Backend.await(). The
 * test then inspects views, taps rows and reads the next Intent the activity started. setUp runs
 * before every test and clears the token, so a test is signed out unless it calls Backend.signIn
 * itself. rows() forces a measure and layout so that view holders exist before tapRow or
 * findViewHolderForAdapterPosition is used.
 */
package com.example.gzj

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.ui.activity.*
import com.example.gzj.ui.fragment.CourseDetailFragment
import com.example.gzj.ui.fragment.CourseDirectoryFragment
import com.example.gzj.ui.fragment.DirectoryBottomFragment
import com.example.gzj.ui.fragment.HomeLiveDialogFragment
import com.example.gzj.util.PrefUtil
import com.pili.pldroid.player.widget.PLVideoTextureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

/** Jobs J13-J22 of issue 10: home live preview, categories, course lists, packages, series, directory, player. */
@RunWith(RobolectricTestRunner::class)
class CourseListJobsTest {
    /**
     * A getter rather than a stored value, so each access asks the current Robolectric environment
     * for its application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.use()
        PrefUtil.setFirstNotice(app, false)
        // An empty token leaves each test signed out, which is why j17, j19 and j22 expect
        // LoginActivity before any Backend.signIn call.
        PrefUtil.setToken(app, "")
    }

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, cls)
        // Int values keep their type so getIntExtra can read them back (cate_id, open_type). Every
        // other value is stored as its toString(), e.g. "id" to "S1001" becomes a String extra.
        for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist when get() returns it.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Awaited before the activity is handed back, so each test looks at views only after
        // Backend.await() returns.
        Backend.await()
        return activity
    }

    /**
     * Robolectric pops the Intent from its queue, so two calls read two different starts, and a
     * call yields null when nothing was started.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * For example, ".ui.activity.LoginActivity" becomes "LoginActivity". If no activity was
     * started, next() gives null and reading component throws, failing the test.
     */
    private fun target(activity: Activity) = next(activity).component!!.shortClassName.substringAfterLast('.')

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun rows(root: View, id: Int = R.id.recycler_view): RecyclerView {
        val list = root.findViewById<RecyclerView>(id)
        // The list is exactly 1080 wide and at most 5000 tall, so only rows that fit in that
        // height get a holder. tapRow's !! fails for a position below it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 5000)
        return list
    }

    /**
     * The !! fails when the position has no laid-out holder, so call rows() on the list first.
     */
    private fun tapRow(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    private inline fun <reified F : Fragment> fragment(activity: FragmentActivity): F =
        activity.supportFragmentManager.fragments.filterIsInstance<F>().first()

    @Test
    fun j13_homeLivePreviewOpensTheLesson() {
        val main = open(MainActivity::class.java)
        Backend.await()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_live).visibility)
        // The regex allows exactly one digit from 2 to 9 inside the escaped parentheses, so the
        // label must name two to nine previews.
        assertTrue(text(main, R.id.tv_live_num).matches(Regex("直播预告\\([2-9]\\)")))
        main.findViewById<View>(R.id.rl_live).performClick()
        // Idling the main looper lets the dialog's fragment transaction run, so the sheet exists
        // before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The sheet is a child fragment of one of the activity's fragments. single() fails unless
        // exactly one HomeLiveDialogFragment is found.
        val sheet = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<HomeLiveDialogFragment>().single()
        tapRow(rows(sheet.requireView()), 0)
        // The first preview row may start either screen, and both pass.
        assertTrue(target(main).let { it == "LiveCourseActivity" || it == "ClassDetailActivity" })
        main.findViewById<View>(R.id.iv_close).performClick()
        assertEquals(View.GONE, main.findViewById<View>(R.id.rl_live).visibility)
    }

    @Test
    fun j14_categoriesOpenTheCourseListOfTheChosenOne() {
        val cate = open(CateCourseActivity::class.java)
        assertEquals("进入职业技能", text(cate, R.id.tv_first_kind))
        assertEquals(2, rows(cate.window.decorView, R.id.recycler_other).adapter!!.itemCount)
        // The adapter's click callback is invoked directly with a null view, choosing the
        // first-level category at position 1.
        cate.onItemClick(rows(cate.window.decorView, R.id.recycler_first).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>, null, 1)
        assertEquals("进入兴趣生活", text(cate, R.id.tv_first_kind))
        cate.findViewById<View>(R.id.ll_first_cate).performClick()
        val rank = next(cate)
        // The header tap must start the course list with cate_id 2 in the Intent.
        assertEquals(2, rank.getIntExtra("cate_id", 0))
    }

    @Test
    fun j14_categoriesNotLoadedSayNoFirstLevel() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the category load does not deliver data, so the header tap can
        // only show the failure toast.
        shadowOf(cm).setActiveNetworkInfo(null)
        val cate = open(CateCourseActivity::class.java)
        cate.findViewById<View>(R.id.ll_first_cate).performClick()
        assertEquals("获取一级分类失败~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j15_courseListSortsByPrice() {
        val rank = open(ClassRankActivity::class.java, "cate_id" to 1)
        val list = rows(rank.window.decorView)
        assertTrue(list.adapter!!.itemCount > 2)
        // Row 3 of the sort bar, followed by an await, reloads the list in price order.
        tapRow(rows(rank.window.decorView, R.id.recycler_rank), 3)
        Backend.await()
        val shown = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { it as ClassDetailBean }
        val prices = shown.map { it.price.toDouble() }
        // Prices must be in descending order, and the next assertion needs a strict drop from
        // first to last, so a page of equal prices would fail.
        assertEquals(prices.sortedDescending(), prices)
        assertTrue(prices.first() > prices.last())
        tapRow(rows(rank.window.decorView), 0)
        // The first row of the re-sorted list must pass its goods_sn as the "id" extra.
        assertEquals(shown[0].goods_sn, next(rank).getStringExtra("id"))
    }

    @Test
    fun j15_failedNextPageIsAskedAgainFromTheFooter() {
        val rank = open(ClassRankActivity::class.java)                  // all 12 courses, 10 a page
        val list = rank.findViewById<RecyclerView>(R.id.recycler_view)
        // Requests go to a local port where the test expects them to fail. Backend.use()
        // afterwards points them back before the footer is tapped.
        OkHttp.backend = "http://127.0.0.1:9"
        Backend.footer(list)                                            // the footer shows: page 2 fails
        Backend.use()
        Backend.footer(list).performClick()                             // tapped, it asks again
        Backend.footer(list)
        assertEquals(12, (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)
    }

    @Test
    fun j15_emptyCategoryShowsNoClass() {
        val rank = open(ClassRankActivity::class.java, "cate_id" to 999)
        val empty = rank.findViewById<RecyclerView>(R.id.recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        assertEquals(0, empty.data.size)
        // The title is taken as the empty view's second child, so the order of children in that
        // layout matters to this check.
        val title = (empty.emptyView as android.view.ViewGroup).getChildAt(1) as TextView
        assertEquals(getString(R.string.no_class), title.text.toString())
    }

    @Test
    fun j16_packageListOpensAPackage() {
        val page = open(PackageListActivity::class.java)
        val list = rows(page.window.decorView)
        assertEquals(2, (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)
        // Row 1 is the second package, and its detail screen must receive id P1002.
        tapRow(list, 1)
        val detail = next(page)
        assertEquals(PackageDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("P1002", detail.getStringExtra("id"))
    }

    @Test
    fun j16_failedNextPageIsAskedAgain() {
        val page = open(PackageListActivity::class.java)
        val list = rows(page.window.decorView)
        OkHttp.backend = "http://127.0.0.1:9"
        @Suppress("UNCHECKED_CAST")   // the first page again, as a server with a second page sends it
        page.success((list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<ClassDetailBean, *>).data.toList(), 2)
        assertEquals("加载失败，点击重试", Backend.footer(list).text.toString())
        Backend.footer(list).performClick()
        assertEquals("加载失败，点击重试", Backend.footer(list).text.toString())
    }

    @Test
    fun j17_packageDetailListsItsSeries() {
        val page = open(PackageDetailActivity::class.java, "id" to "P1001", "title" to "套餐")
        assertEquals("129.00", text(page, R.id.tv_price))
        assertEquals("共2门课程", text(page, R.id.tv_count))
        page.findViewById<View>(R.id.ll_buy).performClick()
        // Signed out, the buy button must send the user to login.
        assertEquals("LoginActivity", target(page))
    }

    @Test
    fun j18_seriesBuyAndStart() {
        Backend.signIn("13800138000")
        val paid = open(ClassDetailActivity::class.java, "id" to "S1001", "title" to "Python")
        paid.findViewById<View>(R.id.tv_buy_now).performClick()
        val order = next(paid)
        assertEquals(ConfirmOrderActivity::class.java.name, order.component!!.className)
        assertEquals("S1001", order.getStringExtra("good_sn"))
        // S1002 is a free series. Its button shows go_study and starts VideoCourseActivity with
        // lesson V1001 and the series id as parent_id.
        val free = open(ClassDetailActivity::class.java, "id" to "S1002", "title" to "办公")
        assertEquals(getString(R.string.go_study), text(free, R.id.tv_buy_now))
        free.findViewById<View>(R.id.tv_buy_now).performClick()
        val lesson = next(free)
        assertEquals(VideoCourseActivity::class.java.name, lesson.component!!.className)
        assertEquals("V1001", lesson.getStringExtra("id"))
        assertEquals("S1002", lesson.getStringExtra("parent_id"))
    }

    /**
     * Resolves a string resource through the application, for the expected button and empty-view
     * texts.
     */
    private fun getString(id: Int) = app.getString(id)

    @Test
    fun j18_seriesTrialOpensTheTrialLesson() {
        Backend.signIn("13800138000")
        val page = open(ClassDetailActivity::class.java, "id" to "S1001", "title" to "Python")
        page.findViewById<View>(R.id.tv_free).performClick()
        val lesson = next(page)
        assertEquals("S1001", lesson.getStringExtra("parent_id"))
        // The trial start must carry open_type 2, the same value the j20 tests pass when opening a
        // lesson inside a series.
        assertEquals(2, lesson.getIntExtra("open_type", 0))
    }

    @Test
    fun j19_directoryOpensALessonAndLocksBoughtOnes() {
        val page = open(ClassDetailActivity::class.java, "id" to "S1001", "title" to "Python")
        val dir = fragment<CourseDirectoryFragment>(page)
        assertEquals("共5节课", dir.requireView().findViewById<TextView>(R.id.tv_count).text.toString())
        // onCourseClick is called directly rather than through a tapped row. Signed out, it must
        // lead to login; after signIn, the same call opens V1003.
        dir.onCourseClick(0, 0)
        assertEquals("LoginActivity", target(page))
        Backend.signIn("13800138000")
        dir.onCourseClick(0, 0)
        val lesson = next(page)
        assertEquals("V1003", lesson.getStringExtra("id"))
        // Entry (0, 1) of the unbought S1001 must be refused with a toast instead of starting a
        // lesson.
        dir.onCourseClick(0, 1)
        assertEquals("购买系列课后才能观看", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j20_nextLessonInsideTheSeries() {
        Backend.signIn("13800138000")
        val player = open(VideoCourseActivity::class.java, "id" to "V1001", "open_type" to 2, "parent_id" to "S1002")
        // At V1001, rl_speed_one must only toast, while rl_speed_four opens T1001 as an image-text
        // lesson and finishes the player.
        player.findViewById<View>(R.id.rl_speed_one).performClick()
        assertEquals("已经到顶了~", ShadowToast.getTextOfLatestToast())
        player.findViewById<View>(R.id.rl_speed_four).performClick()
        val lesson = next(player)
        assertEquals(ImageTextCourseActivity::class.java.name, lesson.component!!.className)
        assertEquals("T1001", lesson.getStringExtra("id"))
        assertTrue(player.isFinishing)
    }

    @Test
    fun j20_finishedLessonPlaysOnToTheNext() {
        // A 1000 ms duration for the stream keeps the lesson short, so idling the looper for two
        // seconds lets playback end and the player move on to T1001.
        ShadowMediaMetadataRetriever.addMetadata("https://media.example/v/1001.m3u8", MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        Backend.signIn("13800138000")
        val player = open(VideoCourseActivity::class.java, "id" to "V1001", "open_type" to 2, "parent_id" to "S1002")
        assertEquals(getString(R.string.continue_play), text(player, R.id.tv_speed_two))
        player.findViewById<View>(R.id.banner).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        Backend.await()
        assertEquals("T1001", next(player).getStringExtra("id"))
    }

    @Test
    fun j20_lockedNextLessonIsRefused() {
        Backend.signIn("13800138000")
        val player = open(VideoCourseActivity::class.java, "id" to "V1003", "open_type" to 2, "parent_id" to "S1001")
        // V1003 sits in the unbought S1001, so the next lesson is refused with a toast.
        player.findViewById<View>(R.id.rl_speed_four).performClick()
        assertEquals("下一个课程需要购买系列课后才能观看~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j20_reusedDirectoryRowShowsOnlyItsOwnLabel() {
        Backend.signIn("13800138000")
        val player = open(VideoCourseActivity::class.java, "id" to "V1003", "open_type" to 2, "parent_id" to "S1001")
        player.findViewById<View>(R.id.ll_directory).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = fragment<DirectoryBottomFragment>(player)
        // Outer row 2 of the directory sheet holds a nested list. rows() lays out that inner list
        // as well, and its position 1 is expected to be the trial lesson.
        val materials = rows(rows(sheet.requireView()).findViewHolderForAdapterPosition(2)!!.itemView)   // 课程资料
        val trial = materials.findViewHolderForAdapterPosition(1)!!
        assertEquals("试看", trial.itemView.findViewById<TextView>(R.id.tv_text).text.toString())
        materials.adapter!!.bindViewHolder(trial, 0)                                        // its view reused for the lesson without trial
        // Binding position 0 into the same holder must clear the label, not keep the trial text
        // left by the previous bind.
        assertEquals("", trial.itemView.findViewById<TextView>(R.id.tv_text).text.toString())
    }

    @Test
    fun j21_coursewareAddressIsCopied() {
        Backend.signIn("13800138000")
        val player = open(VideoCourseActivity::class.java, "id" to "V1001", "open_type" to 1)
        val detail = fragment<CourseDetailFragment>(player)
        assertTrue(Backend.page(detail.requireView().findViewById(R.id.web_view)).contains("函数速查"))
        detail.requireView().findViewById<View>(R.id.rl_download).performClick()
        assertEquals("课件地址已复制到剪切板", ShadowToast.getTextOfLatestToast())
        val cm = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard's first item must hold the courseware address exactly as copied.
        assertEquals("https://files.example/excel-ware.zip", cm.primaryClip!!.getItemAt(0).text.toString())
        // V1002 is not bought, so the same download tap must show the buy-first toast instead of
        // copying.
        val paid = open(VideoCourseActivity::class.java, "id" to "V1002", "open_type" to 1)
        fragment<CourseDetailFragment>(paid).requireView().findViewById<View>(R.id.rl_download).performClick()
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j22_videoPlaysTheDecryptedPath() {
        ShadowMediaMetadataRetriever.addMetadata("https://media.example/v/1001.m3u8", MediaMetadataRetriever.METADATA_KEY_DURATION, "600000")
        val player = open(VideoCourseActivity::class.java, "id" to "V1001", "open_type" to 1)
        player.findViewById<View>(R.id.banner).performClick()
        // Signed out, tapping the banner must lead to login rather than start playback.
        assertEquals("LoginActivity", target(player))
        Backend.signIn("13800138000")
        val signed = open(VideoCourseActivity::class.java, "id" to "V1001", "open_type" to 1)
        signed.findViewById<View>(R.id.banner).performClick()
        val video = signed.findViewById<PLVideoTextureView>(R.id.video_texture_view)
        // Idling the main looper lets the player start before isPlaying is read. The duration must
        // match the 600000 ms registered for the stream.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(video.isPlaying)
        assertEquals(600000L, video.duration)
    }
}
