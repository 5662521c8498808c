/*
 * Drives the login and account screens under Robolectric against a stub backend, checking toasts,
 * the stored token and which screen starts next. The helpers chain one flow: loginScreen opens
 * LoginActivity, askCode fills the phone and taps login, codeScreen opens the intent it returned,
 * and enter types the SMS code. wechatLogin stands in for WeChat's reply through WXEntryActivity.
 * State outside the test (the stored token, Constants.SHORT_TIME_TOKEN and the backend) carries
 * over, so setUp resets it and tearDown destroys every opened screen.
 */
package com.example.gzj

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.app.MyApplication
import com.example.gzj.ui.activity.ChoiceAccountActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.LoginCodeActivity
import com.example.gzj.ui.activity.MainActivity
import com.example.gzj.ui.activity.SelectCountryCodeActivity
import com.example.gzj.ui.activity.SettingActivity
import com.example.gzj.ui.activity.UserDisableActivity
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.widget.VerificationCodeView
import com.example.lekai.vt.learning.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** J39-J46: login and account, from the login screens through the stub server. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * A getter, so the context is fetched each time it is used instead of being held in a field.
     */
    private val ctx: Context get() = MyApplication.getContext()

    /**
     * Controllers of every screen opened through open, in opening order.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Starts a screen as Robolectric does; every screen a test opens is destroyed after it (EventBus subscribers). */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }

    @After
    fun tearDown() {
        // Pending backend work is awaited first, so no reply arrives at a destroyed screen.
        Backend.await()
        // Screens are destroyed newest first. runCatching lets the loop go on if one destroy
        // throws, since some tests destroy their login screen themselves.
        opened.asReversed().forEach { runCatching { it.destroy() } }
    }

    @Before
    fun setUp() {
        Backend.use()
        // The short-time token is a static field that outlives a test, and the j41 and j42 tests
        // assert on it, so it is emptied before each test.
        Constants.SHORT_TIME_TOKEN = ""
    }

    /**
     * The type extra picks the screen's mode. 0 is the default, and j44 shows that type 2 opens it
     * as the phone change screen.
     */
    private fun loginScreen(type: Int = 0) =
        open(LoginActivity::class.java, Intent().putExtra("type", type)).also { Backend.await() }

    /** Types the phone, ticks the agreement (unless pre-ticked) and taps 登录; returns what the captcha result started. */
    private fun askCode(login: Activity, phone: String, tick: Boolean = true): Intent? {
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        // After wechatLogin the agreement is already ticked, so callers pass tick = false there
        // rather than click it a second time.
        if (tick) login.findViewById<View>(R.id.rl_tick).performClick()
        login.findViewById<View>(R.id.bt_login).performClick()
        Backend.await()
        // Null means validation stopped the flow before any screen started, which the check tests
        // assert.
        return nextStarted(login)
    }

    /**
     * Waits for the requests the code screen makes on opening, the SMS send among them, before the
     * caller asserts.
     */
    private fun codeScreen(intent: Intent) =
        open(LoginCodeActivity::class.java, intent).get().also { Backend.await() }

    private fun enter(screen: Activity, code: String) {
        (screen.findViewById<VerificationCodeView>(R.id.ver_code).getChildAt(0) as EditText).setText(code)
        Backend.await()
    }

    /** WeChat answers the auth request: WXEntryActivity receives an authorised SendAuth response. */
    private fun wechatAnswers(code: String, errCode: Int = BaseResp.ErrCode.ERR_OK): Activity {
        val entry = open(WXEntryActivity::class.java).get()
        // The reply is built by hand and passed straight to onResp, so no WeChat app is involved.
        // Its errCode decides between logging in and the denied or cancelled toasts.
        entry.onResp(SendAuth.Resp().apply { this.errCode = errCode; this.code = code; state = "diandi_wx_login" })
        Backend.await()
        return entry
    }

    /** On the login screen: agreement ticked, 微信 tapped, and WeChat answers with an authorised code. */
    private fun wechatLogin(login: Activity, code: String): Activity {
        login.findViewById<View>(R.id.rl_tick).performClick()
        login.findViewById<View>(R.id.tv_wechat).performClick()
        return wechatAnswers(code)
    }

    /** The next screen the app started; the WeChat SDK's own start of WeChat may come in between. */
    private fun nextStarted(a: Activity): Intent? {
        while (true) {
            // Each read consumes one started intent, so the loop skips intents for the
            // com.tencent.mm package and returns the first other one. A later call sees only what
            // started after it.
            val next = shadowOf(a).nextStartedActivity ?: return null
            if (next.component?.packageName != "com.tencent.mm") return next
        }
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** A WeChat user without a phone binds one on the code screen (type 1); the short-time token becomes the token. */
    private fun bindAfterWechat(login: Activity, phone: String): LoginCodeActivity {
        val code = askCode(login, phone, tick = false)!!
        // Type 1 marks the code screen as binding a phone to the WeChat login rather than a plain
        // phone login.
        assertEquals(1, code.getIntExtra("type", -1))
        // The code is read from the server's last SMS for that phone, so it always matches.
        return codeScreen(code).also { enter(it, Backend.server.lastSmsCode(phone)) }
    }

    @Test
    fun j39_phoneLoginWithCaptchaAndSmsCode() {
        val login = loginScreen().get()
        val next = askCode(login, "13812345639")!!
        assertEquals(LoginCodeActivity::class.java.name, next.component!!.className)
        val code = codeScreen(next)
        assertEquals("138****5639", text(code, R.id.tv_phone))
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())

        // Picks a code that cannot match: 000000, or 111111 if the real code happens to be 000000.
        enter(code, "000000".takeIf { it != Backend.server.lastSmsCode("13812345639") } ?: "111111")
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, code.findViewById<View>(R.id.tv_error).visibility)
        // A wrong code stores no token.
        assertEquals("", PrefUtil.getToken(ctx))

        enter(code, Backend.server.lastSmsCode("13812345639"))
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(PrefUtil.getToken(ctx).isNotEmpty())
        // A right code opens MainActivity and finishes the code screen.
        assertEquals(MainActivity::class.java.name, nextStarted(code)!!.component!!.className)
        assertTrue(code.isFinishing)
    }

    @Test
    fun j39_phoneChecksStopBeforeTheCaptcha() {
        val login = loginScreen().get()
        // The checks run in order and each stops before any screen starts: an empty phone, then a
        // ten-digit number under +86, then a valid number with the agreement unticked.
        assertNull(askCode(login, "", tick = false))
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast())
        assertNull(askCode(login, "1381234563", tick = false))
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast())
        assertNull(askCode(login, "13812345639", tick = false))
        assertEquals("请认真阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j40_areaCodePickedFromTheLoadedList() {
        val login = loginScreen().get()
        login.findViewById<View>(R.id.ll_country_code).performClick()
        val pick = nextStarted(login)!!
        val picker = open(SelectCountryCodeActivity::class.java, pick).get()
        val rows = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // Three rows are loaded, and row 1 must be +852 for the assertion below.
        assertEquals(3, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The picker's result is handed to the login screen by hand, as the login screen's own
        // result callback.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("+852", text(login, R.id.tv_country_code))

        // Outside +86 the 11-digit rule does not apply; the code goes to the +852 number.
        val next = askCode(login, "91234567")!!
        // The chosen area code travels to the code screen as an extra.
        assertEquals("+852", next.getStringExtra("area_code"))
        codeScreen(next)
        // A six-digit code was sent to the number as typed, without the area code.
        assertEquals(6, Backend.server.lastSmsCode("91234567").length)
    }

    @Test
    fun j40_pickerWaitsForTheList() {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the list cannot load, so tapping the area code starts no picker.
        shadowOf(cm).setActiveNetworkInfo(null)
        val login = loginScreen().get()
        login.findViewById<View>(R.id.ll_country_code).performClick()
        assertNull(nextStarted(login))
    }

    @Test
    fun j41_wechatCodeWithoutPhoneAsksToBindOne() {
        val login = loginScreen().get()
        // WXEntryActivity finishes once it has passed on the reply. The login screen then shows
        // the security check title and the second text line, holding only a short-time token.
        assertTrue(wechatLogin(login, "wx-auth-41").isFinishing)
        assertEquals("安全验证", text(login, R.id.tv_text1))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.tv_text2).visibility)
        assertTrue(Constants.SHORT_TIME_TOKEN!!.isNotEmpty())
        assertEquals("", PrefUtil.getToken(ctx))
    }

    @Test
    fun j41_wechatChecks() {
        val login = loginScreen().get()
        login.findViewById<View>(R.id.tv_wechat).performClick()
        assertEquals("请认真阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
        // The denied and cancelled replies each show their own toast, and the screen stays on
        // phone login.
        wechatAnswers("", BaseResp.ErrCode.ERR_AUTH_DENIED)
        assertEquals("拒绝授权微信登录", ShadowToast.getTextOfLatestToast())
        wechatAnswers("", BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("取消了微信登录", ShadowToast.getTextOfLatestToast())
        assertEquals("手机号登录", text(login, R.id.tv_text1))
    }

    @Test
    fun j42_bindPhoneThenWechatLogsInDirectly() {
        val login = loginScreen()
        wechatLogin(login.get(), "wx-auth-42")
        val shortTime = Constants.SHORT_TIME_TOKEN
        val code = bindAfterWechat(login.get(), "13712340042")
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // After binding, the short-time token from the WeChat step becomes the stored token, and
        // the static field is emptied.
        assertEquals(shortTime, PrefUtil.getToken(ctx))
        assertEquals("", Constants.SHORT_TIME_TOKEN)
        assertEquals(MainActivity::class.java.name, nextStarted(code)!!.component!!.className)
        // Destroyed so the second WeChat login starts from a new screen.
        login.pause().stop().destroy()

        // The same WeChat account now has a phone: straight in, token stored, Main opens.
        PrefUtil.setToken(ctx, "")
        val again = loginScreen().get()
        wechatLogin(again, "wx-auth-42")
        assertTrue(PrefUtil.getToken(ctx).isNotEmpty())
        assertEquals(MainActivity::class.java.name, nextStarted(again)!!.component!!.className)
    }

    @Test
    fun j42_leavingLoginDropsTheShortTimeToken() {
        val login = loginScreen()
        wechatLogin(login.get(), "wx-auth-42b")
        assertTrue(Constants.SHORT_TIME_TOKEN!!.isNotEmpty())
        login.pause().stop().destroy()
        // Destroying the login screen alone empties the short-time token.
        assertEquals("", Constants.SHORT_TIME_TOKEN)
    }

    @Test
    fun j43_mergeWhenThePhoneIsTaken() {
        // The phone gets an account first, so binding it later meets the already-registered case.
        // The token from that sign-in is then cleared.
        Backend.signIn("13712340043")
        PrefUtil.setToken(ctx, "")
        val login = loginScreen().get()
        wechatLogin(login, "wx-auth-43")
        val code = bindAfterWechat(login, "13712340043")
        // The question is a DialogFragment found by its tag. Confirming passes the phone to
        // ChoiceAccountActivity and finishes the code screen.
        val ask = code.supportFragmentManager.findFragmentByTag("绑定账户") as DialogFragment
        assertEquals("当前手机号已被注册\n是否继续进行绑定", ask.dialog!!.findViewById<TextView>(R.id.tv_tips).text.toString())
        ask.dialog!!.findViewById<View>(R.id.tv_confirm).performClick()
        val choice = nextStarted(code)!!
        assertEquals("13712340043", choice.getStringExtra("phone"))
        assertTrue(code.isFinishing)

        val merge = open(ChoiceAccountActivity::class.java, choice).get()
        merge.findViewById<View>(R.id.tv_phone).performClick()
        Backend.await()
        assertEquals("合并账户成功，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, nextStarted(merge)!!.component!!.className)

        // Nothing is left to merge: the server's message is shown.
        val again = open(ChoiceAccountActivity::class.java, choice).get()
        // The same intent opens a second choice screen, and this time the other button is tapped.
        again.findViewById<View>(R.id.tv_wechat).performClick()
        Backend.await()
        assertEquals("没有待合并的账号，请重新绑定手机号", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j43_noClosesTheCodeScreen() {
        Backend.signIn("13712340143")
        PrefUtil.setToken(ctx, "")
        val login = loginScreen().get()
        wechatLogin(login, "wx-auth-143")
        val code = bindAfterWechat(login, "13712340143")
        val ask = code.supportFragmentManager.findFragmentByTag("绑定账户") as DialogFragment
        ask.dialog!!.findViewById<View>(R.id.tv_cancel).performClick()
        // Cancel finishes the code screen and starts nothing.
        assertTrue(code.isFinishing)
        assertNull(nextStarted(code))
    }

    @Test
    fun j44_changeTheBoundPhone() {
        Backend.signIn("13712340044")
        val settings = open(SettingActivity::class.java, Intent().putExtra("phone", "13712340044"))
        // The settings screen masks the middle four digits of the phone it was given.
        assertEquals("137****0044", text(settings.get(), R.id.tv_phone))
        settings.get().findViewById<View>(R.id.rl_phone).performClick()
        val change = nextStarted(settings.get())!!
        assertEquals(2, change.getIntExtra("type", 0))
        val login = open(LoginActivity::class.java, change).get()
        Backend.await()
        assertEquals("更换手机号", text(login, R.id.tv_text1))
        // A seven-digit number fails the format check before any code is sent.
        assertNull(askCode(login, "1371234", tick = false))
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast())

        val code = codeScreen(askCode(login, "13712349944", tick = false)!!)
        enter(code, Backend.server.lastSmsCode("13712349944"))
        assertEquals("更换手机号成功", ShadowToast.getTextOfLatestToast())
        val back = nextStarted(code)!!
        assertEquals(SettingActivity::class.java.name, back.component!!.className)
        // The intent back to settings is delivered as a new intent, which makes the screen show
        // the new masked number.
        settings.newIntent(back)
        assertEquals("137****9944", text(settings.get(), R.id.tv_phone))
    }

    @Test
    fun j45_logOutAfterConfirm() {
        Backend.signIn("13712340045")
        val settings = open(SettingActivity::class.java).get()
        settings.findViewById<View>(R.id.tv_log_out).performClick()
        // Idles the main looper so the dialog fragment is committed before it is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        var dialog = settings.supportFragmentManager.findFragmentByTag("退出登录") as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.tv_cancel).performClick()
        // Cancel keeps both the token and the screen.
        assertTrue(PrefUtil.getToken(ctx).isNotEmpty())
        assertTrue(!settings.isFinishing)

        settings.findViewById<View>(R.id.tv_log_out).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        dialog = settings.supportFragmentManager.findFragmentByTag("退出登录") as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirm clears the token and finishes settings.
        assertEquals("", PrefUtil.getToken(ctx))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun j46_disabledAccountOpensTheNotice() {
        val login = loginScreen().get()
        codeScreen(askCode(login, "13900000000")!!)
        // For this number the flow ends with the disabled-account toast instead of a code screen.
        assertEquals("账号已被禁用", ShadowToast.getTextOfLatestToast())
        // The notice is started from the application context, so it is read from the application's
        // shadow and not the screen's.
        val notice = shadowOf(MyApplication.getContext() as Application).nextStartedActivity
        assertEquals(UserDisableActivity::class.java.name, notice.component!!.className)
        val screen = open(UserDisableActivity::class.java, notice).get()
        assertEquals("登录", screen.toolbarTitle.text.toString())
    }
}
