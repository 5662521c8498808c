/*
 * Robolectric tests cover the personal pages: the mine tab, daily sign-in, points and their rules,
 * VIP cards, shop messages and notices, settings, about and agreement pages, the app update
 * download and study records. Before each test the stub backend is in use and the token is empty.
 * A test signs in through Backend.signIn when it needs a user. It may seed study records with
 * `study` or the shared shop data with `publicData` before opening a screen with `open`. After
 * each action that reaches the server or posts to the main thread, tests call Backend.await() or
 * idle the main looper before checking views, toasts or the intent started next.
 */
package com.example.gzj

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.MainTabChangeEvent
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.AddStudyPresenter
import com.example.gzj.presenter.ShopDataPresenter
import com.example.gzj.ui.activity.AboutUsActivity
import com.example.gzj.ui.activity.AppVersionActivity
import com.example.gzj.ui.activity.ConfirmOrderActivity
import com.example.gzj.ui.activity.IntegralRuleActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.MainActivity
import com.example.gzj.ui.activity.MyIntegralActivity
import com.example.gzj.ui.activity.SettingActivity
import com.example.gzj.ui.activity.ShopMessageActivity
import com.example.gzj.ui.activity.ShopMessageDetailActivity
import com.example.gzj.ui.activity.StudyCenterActivity
import com.example.gzj.ui.activity.StudyRecordActivity
import com.example.gzj.ui.activity.UserAgreementActivity
import com.example.gzj.ui.activity.VipActivity
import com.example.gzj.ui.contract.AddStudyContract
import com.example.gzj.ui.contract.ShopDataContract
import com.example.gzj.model.entity.ShopDataBean
import com.example.gzj.ui.fragment.MineFragment
import com.example.gzj.ui.fragment.ShopMessageFragment
import com.example.gzj.util.PrefUtil
import com.flyco.tablayout.SlidingTabLayout
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * Application context, used to build intents and to reach preferences and the cache dir.
     */
    private val context = MyApplication.getContext()

    @Before
    fun setUp() {
        // Backend.use() brings back the stub server even after a test pointed OkHttp elsewhere.
        // The empty token makes every test start signed out, so Backend.signIn must come after
        // this.
        Backend.use()
        PrefUtil.setToken(context, "")
    }

    /**
     * setup() takes the activity through create, start and resume with the optional extras.
     * Backend.await() follows so that the first loads are in before the caller reads views.
     */
    private fun <T : Activity> open(cls: Class<T>, extras: Bundle? = null): T {
        val intent = Intent(context, cls)
        if (extras != null) intent.putExtras(extras)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        Backend.await()
        return activity
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Casts to BaseQuickAdapter, so it only fits lists backed by that adapter; a missing view or
     * another adapter type throws.
     */
    private fun adapter(v: View, id: Int = R.id.recycler_view) = v.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>

    /**
     * Counts the adapter's data list rather than itemCount, so headers, footers and the empty view
     * are left out.
     */
    private fun rows(v: View, id: Int = R.id.recycler_view) = adapter(v, id).data.size

    /** The list is empty and shows its no-data view. */
    private fun showsNoData(v: View) = adapter(v).let { it.data.isEmpty() && it.emptyView != null && it.itemCount == 1 }

    /**
     * Adds a study record for each goods sn through AddStudyPresenter, waiting after each request
     * so the records are stored in the order given. The other load arguments are fixed values. A
     * network error is ignored.
     */
    private fun study(vararg goodsSn: String) = goodsSn.forEach {
        AddStudyPresenter().apply {
            init(object : AddStudyContract.View {
                override fun success(data: String) {}
                // Written as kotlin.error because a plain error(msg) inside this object would
                // resolve to the override itself and recurse.
                override fun error(msg: String) = kotlin.error(msg)
                override fun networkError() {}
            })
        }.load(it, "", -1, 0, 90, 30, -1)
        Backend.await()
    }

    /**
     * Loads the shared shop data and stores it in Constants.SHOPDATABEAN, as the comment below
     * says. The update and WeChat-code tests that read it call this first. An error or network
     * failure leaves the previous value in place.
     */
    private fun publicData() {
        ShopDataPresenter().apply {
            init(object : ShopDataContract.View {
                override fun success(data: ShopDataBean) { com.example.gzj.util.Constants.SHOPDATABEAN = data } // as MainActivity does
                override fun error(msg: String) {}
                override fun networkError() {}
            })
        }.load()
        Backend.await()
    }

    /**
     * Opens MainActivity, posts a change to tab 3 on the default EventBus and waits. It returns
     * the only MineFragment; single() throws unless the switch left exactly one.
     */
    private fun mine(): MineFragment {
        val main = open(MainActivity::class.java)
        EventBus.getDefault().post(MainTabChangeEvent(3))
        Backend.await()
        return main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    /**
     * Class name of the next activity started from `a`, or null when there is none. Reading it
     * takes it off the shadow's queue, so a second call sees the start after it.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    @Test
    fun j75_minePageShowsProfileAndRecentStudy() {
        Backend.signIn("13700007501")
        study("V1001", "A1001")
        val v = mine().requireView()
        assertEquals("学员7501", v.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("13700007501", v.findViewById<TextView>(R.id.tv_phone).text.toString())
        // The two records added through study() show as two rows in recycler_record.
        assertEquals(2, rows(v, R.id.recycler_record))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_sign).visibility)
    }

    @Test
    fun j75_vipLinkOpensVipForASignedInNonMember() {
        Backend.signIn("13700007502")
        val fragment = mine()
        val link = fragment.requireView().findViewById<TextView>(R.id.tv_look_more)
        // Measured first, because the link must take up width before the click counts.
        link.measure(0, 0)
        assertTrue(link.measuredWidth > 0)
        link.performClick()
        // The start is read from the fragment's activity, which is where the click starts
        // VipActivity.
        assertEquals(VipActivity::class.java.name, started(fragment.requireActivity()))
    }

    @Test
    fun j75_guestRowsOpenLogin() {
        val fragment = mine()
        val v = fragment.requireView()
        assertEquals("游客", v.findViewById<TextView>(R.id.tv_name).text.toString())
        v.findViewById<View>(R.id.rl_message).performClick()
        assertEquals(LoginActivity::class.java.name, started(fragment.requireActivity()))
    }

    @Test
    fun j76_signInOnceADayAddsPoints() {
        Backend.signIn("13700007601")
        val v = mine().requireView()
        // One tap signs in and adds 5 points; the row is then disabled so it cannot be tapped
        // twice the same day.
        v.findViewById<View>(R.id.ll_sign).performClick()
        Backend.await()
        assertEquals("已签到", v.findViewById<TextView>(R.id.tv_sign_state).text.toString())
        assertEquals("5", v.findViewById<TextView>(R.id.tv_integer_count).text.toString())
        assertFalse(v.findViewById<View>(R.id.ll_sign).isEnabled)
        // reopened the same day: the server says signed, the row stays off
        val again = mine().requireView()
        assertFalse(again.findViewById<View>(R.id.ll_sign).isEnabled)
        assertEquals("已签到", again.findViewById<TextView>(R.id.tv_sign_state).text.toString())
    }

    @Test
    fun j77_pointsHistoryListsEntriesAndTotal() {
        Backend.signIn("13800138000")
        val a = open(MyIntegralActivity::class.java)
        val pages = a.supportFragmentManager.fragments
        // Only the prefix of the total and at least one row on the first page (the first fragment)
        // are checked.
        assertTrue(text(a, R.id.tv_integral_total).startsWith("总积分："))
        assertTrue(rows(pages[0].requireView()) >= 1)
        a.findViewById<View>(R.id.tv_integral_rule).performClick()
        assertEquals(IntegralRuleActivity::class.java.name, started(a))
    }

    @Test
    fun j77_noPointsShowsTheEmptyView() {
        Backend.signIn("13700007701")
        val a = open(MyIntegralActivity::class.java)
        val all = a.supportFragmentManager.fragments[0].requireView()
        assertEquals("0", text(a, R.id.tv_integral_num))
        assertTrue(showsNoData(all))
    }

    @Test
    fun j78_pointRulesListBothSides() {
        val a = open(IntegralRuleActivity::class.java)
        // window.decorView is passed because the helpers look up the lists by id inside a view
        // tree; the earn and use lists each hold two rules.
        assertEquals(2, rows(a.window.decorView, R.id.recycler_get))
        assertEquals(2, rows(a.window.decorView, R.id.recycler_use))
    }

    @Test
    fun j78_unreachableBackendToasts() {
        // With the backend failing, some toast is required, but its text is not checked.
        OkHttp.backend = "http://127.0.0.1:9"
        open(IntegralRuleActivity::class.java)
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j79_vipShowsCardsAndBuysTheChosenOne() {
        Backend.signIn("13700007901")
        val a = open(VipActivity::class.java)
        assertEquals("您还不是会员，快去开通吧！", text(a, R.id.tv_phone))
        // Backend.page reads the content loaded into the web view, and a phrase of the card terms
        // must be in it.
        assertTrue(Backend.page(a.findViewById(R.id.web_view)).contains("不自动扣款"))
        val cards = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, rows(a.window.decorView))
        // Laid out at 1000 by 400 so view holders exist. Position 1 is the second card, whose
        // good_sn C1002 must reach the order screen.
        cards.measure(0, 0); cards.layout(0, 0, 1000, 400)
        cards.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        a.findViewById<View>(R.id.bt_buy).performClick()
        // Buying starts ConfirmOrderActivity for a result, so the for-result queue is read rather
        // than nextStartedActivity.
        val order = shadowOf(a).nextStartedActivityForResult
        assertEquals(ConfirmOrderActivity::class.java.name, order.intent.component!!.className)
        assertEquals("C1002", order.intent.getStringExtra("good_sn"))
        a.findViewById<View>(R.id.tv_share).performClick()
        // Idling the main looper lets the share DialogFragment's transaction commit before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(a.supportFragmentManager.findFragmentByTag("分享"))
    }

    @Test
    fun j79_buyWithoutCardsSaysNoCards() {
        Backend.signIn("13700007902")
        // No cards load from the failing backend, so buy only shows a toast and share adds no
        // fragment.
        OkHttp.backend = "http://127.0.0.1:9"
        val a = open(VipActivity::class.java)
        a.findViewById<View>(R.id.bt_buy).performClick()
        assertEquals("暂无会员卡规格", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.tv_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, a.supportFragmentManager.findFragmentByTag("分享"))
    }

    @Test
    fun j80_shopMessagesListAndUnreadBadge() {
        Backend.signIn("13700008001")
        val a = open(ShopMessageActivity::class.java)
        val messages = a.supportFragmentManager.fragments.filterIsInstance<ShopMessageFragment>()[0]
        assertEquals(2, rows(messages.requireView()))
        // The unread badge is the message view of tab 0, which must be visible.
        assertEquals(View.VISIBLE, a.findViewById<SlidingTabLayout>(R.id.sliding_tab).getMsgView(0).visibility)
    }

    @Test
    fun j80_expandedMessageStaysOpenWhenItsRowIsBoundAgain() {
        Backend.signIn("13700008003")
        val a = open(ShopMessageActivity::class.java)
        val list = a.supportFragmentManager.fragments.filterIsInstance<ShopMessageFragment>()[0].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Advances the main looper 100 ms, so work posted after binding has run before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val welcome = list.findViewHolderForAdapterPosition(1)!!                 // the older message, four lines long
        val status = welcome.itemView.findViewById<TextView>(R.id.tv_status)
        assertEquals("展开", status.text.toString())
        status.performClick()
        assertEquals("收起", status.text.toString())
        // Binds the same holder at position 1 again, as a scroll back would. The row must stay
        // expanded, with maxLines kept at 1000.
        list.adapter!!.bindViewHolder(welcome, 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("收起", status.text.toString())
        assertEquals(1000, welcome.itemView.findViewById<TextView>(R.id.tv_content).maxLines)
    }

    @Test
    fun j80_messagesWithoutTokenOpenLogin() {
        val a = open(ShopMessageActivity::class.java)
        // Without a token the login screen is started from the application context, so the
        // application's shadow is read rather than the activity's. No message rows load.
        assertEquals(LoginActivity::class.java.name, shadowOf(MyApplication.getContext() as android.app.Application).nextStartedActivity.component!!.className)
        assertEquals(0, rows(a.supportFragmentManager.fragments.filterIsInstance<ShopMessageFragment>()[0].requireView()))
    }

    @Test
    fun j81_noticesOpenTheirDetail() {
        Backend.signIn("13700008101")
        val a = open(ShopMessageActivity::class.java)
        // Selecting tab 1, then waiting, gives the notices fragment its data.
        a.findViewById<SlidingTabLayout>(R.id.sliding_tab).currentTab = 1
        Backend.await()
        val notices = a.supportFragmentManager.fragments.filterIsInstance<ShopMessageFragment>()[1].requireView()
        val list = notices.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, rows(notices))
        // Laid out so holders exist; the second notice's click starts the detail, which is built
        // from that intent.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = shadowOf(a).nextStartedActivity
        val d = Robolectric.buildActivity(ShopMessageDetailActivity::class.java, detail).setup().get()
        Backend.await()
        assertEquals("系统维护通知", text(d, R.id.tv_title))
        // the six-digit colour is written as rgb(); the paragraph with a three-digit one shows too
        assertTrue(Backend.page(d.findViewById(R.id.web_view)).let { it.contains("rgb(255,0,0)") && it.contains("请提前安排学习") })
    }

    @Test
    fun j82_settingsMasksPhoneAndShowsNewVersion() {
        publicData()
        val a = open(SettingActivity::class.java, Bundle().apply { putString("phone", "13712345678") })
        // The number keeps its first three and last four digits, with four stars between them.
        assertEquals("137****5678", text(a, R.id.tv_phone))
        // The version shown comes from the shop data loaded by publicData().
        assertEquals("最新版V3.2", text(a, R.id.tv_version))
        a.findViewById<View>(R.id.rl_about_us).performClick()
        assertEquals(AboutUsActivity::class.java.name, started(a))
        // A number not in that eleven-digit form is shown unchanged.
        val odd = open(SettingActivity::class.java, Bundle().apply { putString("phone", "+85212345") })
        assertEquals("+85212345", text(odd, R.id.tv_phone))
    }

    @Test
    fun j83_clearCacheDropsTheSize() {
        // Writes a 4096-byte file under the cache dir, which the screen reports as 4.00KB.
        File(context.cacheDir, "img").apply { mkdirs() }.resolve("a.bin").writeBytes(ByteArray(4096))
        val a = open(SettingActivity::class.java, Bundle().apply { putString("phone", "13712345678") })
        assertEquals("4.00KB", text(a, R.id.tv_cache_size))
        // Each open of the sheet is idled so its fragment is added and its dialog exists before
        // the lookup. Cancel keeps the size.
        a.findViewById<View>(R.id.rl_clean_cache).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        var sheet = a.supportFragmentManager.findFragmentByTag("清除缓存") as DialogFragment
        sheet.dialog!!.findViewById<View>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("4.00KB", text(a, R.id.tv_cache_size))
        a.findViewById<View>(R.id.rl_clean_cache).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sheet = a.supportFragmentManager.findFragmentByTag("清除缓存") as DialogFragment
        // The size is read with no idle after the click, so the clearing and the label update must
        // both happen within the click.
        sheet.dialog!!.findViewById<View>(R.id.tv_clean).performClick()
        assertEquals("0KB", text(a, R.id.tv_cache_size))
    }

    @Test
    fun j84_aboutUsLoadsTheHtmlWithRgbColours() {
        val a = open(AboutUsActivity::class.java)
        val html = Backend.page(a.findViewById(R.id.web_view))
        assertTrue(html.contains("关于我们") && html.contains("color:rgb(47,128,237)") && html.contains("题库练习"))
    }

    @Test
    fun j85_agreementAndPrivacyPages() {
        // Type 1 loads the privacy page; with no type extra the user agreement page loads.
        val privacy = open(UserAgreementActivity::class.java, Bundle().apply { putInt("type", 1) })
        assertEquals("https://portal.example/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        val noType = open(UserAgreementActivity::class.java)
        assertEquals("https://portal.example/user.html", shadowOf(noType.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun j86_updateDownloadsTheApkAndHandsItToTheInstaller() {
        publicData()
        // Storage is granted and installs from unknown sources are allowed up front, so the update
        // goes straight to the download.
        shadowOf(MyApplication.getContext() as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        val a = open(AppVersionActivity::class.java)
        assertEquals("V3.2", text(a, R.id.tv_new_version))
        a.findViewById<View>(R.id.rl_have_new).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (a.supportFragmentManager.findFragmentByTag("版本更新") as DialogFragment).requireView()
        dialog.findViewById<View>(R.id.tv_update).performClick()
        Backend.await()
        val install = shadowOf(a).nextStartedActivity
        // The latest toast is the failure message here: if no install intent was started, the
        // failure shows what the screen said instead.
        assertNotNull(ShadowToast.getTextOfLatestToast(), install)
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The intent's data path must name a non-empty file, so the download has written the
        // package.
        assertTrue(File(install.data!!.path!!).length() > 0)
    }

    @Test
    fun j86_storageGrantedInThePromptGoesOnAndUnknownSourcesIsAskedOnce() {
        publicData()
        // Unknown sources are not allowed and storage is not yet granted, so the update tap first
        // asks for permission.
        shadowOf(context.packageManager).setCanRequestPackageInstalls(false)
        val a = open(AppVersionActivity::class.java)
        a.findViewById<View>(R.id.rl_have_new).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (a.supportFragmentManager.findFragmentByTag("版本更新") as DialogFragment).requireView().findViewById<View>(R.id.tv_update).performClick()
        // Grants storage on the shadow, then feeds back a granted result with the prompt's own
        // request code and permissions, as the system would after the user allowed it.
        val prompt = shadowOf(a).lastRequestedPermission
        shadowOf(MyApplication.getContext() as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Going on opens the unknown-sources settings for a result.
        val settings = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.action)
        // Coming back with RESULT_CANCELED must not start that settings screen again; the next
        // for-result start is either none or some other action.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)   // back without allowing it
        assertNotEquals(settings.intent.action, shadowOf(a).nextStartedActivityForResult?.intent?.action)   // not opened again
    }

    @Test
    fun j86_badDownloadPathSaysSo() {
        publicData()
        shadowOf(MyApplication.getContext() as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Overwrites the download path on the shared shop data object. The value stays there
        // afterwards; the other update tests call publicData() first, which replaces the object.
        com.example.gzj.util.Constants.SHOPDATABEAN.android_download_path = "ftp-less"
        val a = open(AppVersionActivity::class.java)
        a.findViewById<View>(R.id.rl_have_new).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (a.supportFragmentManager.findFragmentByTag("版本更新") as DialogFragment).requireView().findViewById<View>(R.id.tv_update).performClick()
        assertEquals("下载地址错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j87_wechatQrCodeIsSavedToPictures() {
        publicData()
        val toast = saveWechatCode()
        // The image must be the single file in the gzjWechatCode folder under the public Pictures
        // dir, and the toast names that path.
        val saved = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "gzjWechatCode").listFiles()!!
        assertEquals("图片已保存在" + saved.single().absolutePath, toast)
        assertTrue(saved.single().length() > 0)
    }

    /** Opens 关注微信 from the settings, taps save and waits for the toast its background task ends with. */
    private fun saveWechatCode(): String {
        val a = open(SettingActivity::class.java, Bundle().apply { putString("phone", "13712345678") })
        a.findViewById<View>(R.id.rl_focus_wechat).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (a.supportFragmentManager.findFragmentByTag("关注微信") as DialogFragment).requireView().findViewById<View>(R.id.tv_save).performClick()
        // Polls for up to ten seconds, sleeping 20 ms and idling the main looper each turn. The
        // save runs in the background and ends only with the toast posted back to the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun j87_withoutACodeTheSaveSaysItFailed() {
        // publicData() is not called here, so there is no code to save and the save reports
        // failure.
        assertEquals("图片保存失败", saveWechatCode())
    }

    @Test
    fun j88_studyRecordsShowTotalsAndCourses() {
        Backend.signIn("13700008801")
        study("V1001", "A1001")
        val a = open(StudyRecordActivity::class.java)
        assertEquals(2, rows(a.window.decorView))
        assertEquals("3", text(a, R.id.tv_all_num))
    }

    @Test
    fun j88_failedNextPageIsAskedAgain() {
        Backend.signIn("13700008803")
        // Eleven records are one more than the first page of ten that the study-centre test
        // counts, so a second page exists.
        study("V1001", "V1002", "V1003", "A1001", "A1002", "L1001", "L1002", "L1003", "L1004", "T1001", "T1002")
        val a = open(StudyRecordActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        // The backend is made to fail before the footer is read, so the page 2 request fails.
        // Backend.use() then restores it, and the footer tap retries, bringing the eleventh row
        // and the end-of-list text.
        OkHttp.backend = "http://127.0.0.1:9"
        assertEquals("加载失败，点击重试", Backend.footer(list).text.toString())
        Backend.use()
        Backend.footer(list).performClick()
        assertEquals("没有更多数据", Backend.footer(list).text.toString())
        assertEquals(11, rows(a.window.decorView))
    }

    @Test
    fun j88_noRecordsShowsTheEmptyView() {
        Backend.signIn("13700008802")
        val a = open(StudyRecordActivity::class.java)
        assertTrue(showsNoData(a.window.decorView))
    }

    @Test
    fun j89_studyCentreShowsRecordsTab() {
        Backend.signIn("13700008901")
        study("V1001", "T1001")
        val a = open(StudyCenterActivity::class.java)
        val records = a.supportFragmentManager.fragments.first { it is com.example.gzj.ui.fragment.StudyRecordFragment }
        assertEquals(2, rows(records.requireView()))
    }

    @Test
    fun j89_recordsPastTheFirstPageLoadAndAFailedPageIsAskedAgain() {
        Backend.signIn("13700008902")
        study("V1001", "V1002", "V1003", "A1001", "A1002", "L1001", "L1002", "L1003", "L1004", "T1001", "T1002")
        val a = open(StudyCenterActivity::class.java)
        val records = a.supportFragmentManager.fragments.first { it is com.example.gzj.ui.fragment.StudyRecordFragment }.requireView()
        val list = records.findViewById<RecyclerView>(R.id.recycler_view)
        // The first page holds ten rows.
        assertEquals(10, rows(records))
        OkHttp.backend = "http://127.0.0.1:9"           // the end of the list asks for page 2, which fails
        // The footer is read while the backend fails, so page 2 fails. The backend is restored
        // before the retry click, and the footer is read again after the click, before the eleven
        // rows are counted.
        val footer = Backend.footer(list)
        Backend.use()
        assertEquals("加载失败，点击重试", footer.text.toString())
        footer.performClick()
        Backend.footer(list)
        assertEquals(11, rows(records))
    }
}
