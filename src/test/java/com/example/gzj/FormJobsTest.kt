/*
 * Tests the information-collection form, the share sheet and the WeChat callback screen under
 * Robolectric. form() opens the form with collect_id and good_sn extras and waits on
 * Backend.await(). row() lays out the list so row views exist, and pickPhoto, submit and rebind
 * act on those rows. answer() turns a model's listener callback into a return value, and stored()
 * uses it to read back the answers held for A1001. The WeChat tests collect LoginWechatCode events
 * in codes, but only while this test object is registered on the default EventBus.
 */
package com.example.gzj

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.model.entity.LoginWechatCode
import com.example.gzj.model.impl.InfoCollectionModelImpl
import com.example.gzj.model.impl.SubmitFormModelImpl
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.ui.activity.InformationCollectionActivity
import com.example.gzj.ui.activity.VipActivity
import com.example.gzj.ui.adapter.InformationCollectAdapter
import com.example.gzj.ui.fragment.ShareFragment
import com.example.gzj.util.PrefUtil
import com.example.lekai.vt.learning.wxapi.WXEntryActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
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
class FormJobsTest {
    /**
     * Read once, when the test object is constructed, unlike a getter.
     */
    private val context = MyApplication.getContext()

    @Before
    fun setUp() {
        Backend.use()
        // An empty token means no one is signed in until a test calls Backend.signIn.
        PrefUtil.setToken(context, "")
    }

    private fun form(goodsSn: String, collectId: Int = 1): InformationCollectionActivity {
        val intent = Intent(context, InformationCollectionActivity::class.java)
            .putExtra("collect_id", collectId).putExtra("good_sn", goodsSn)
        val a = Robolectric.buildActivity(InformationCollectionActivity::class.java, intent).setup().get()
        Backend.await()
        return a
    }

    private fun row(a: Activity, position: Int): View {
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        // measure(0, 0) passes UNSPECIFIED specs, then layout gives 1080 by 6000, so rows within
        // that height get holders. The !! fails for any other row.
        list.measure(0, 0); list.layout(0, 0, 1080, 6000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Picks a photo for the image row at position, as PictureSelector hands it back. */
    private fun pickPhoto(a: Activity, position: Int) {
        row(a, position).findViewById<View>(R.id.rl_add).performClick()
        // The add tap must have started an activity for result. Its intent is reused to deliver
        // the reply.
        val pick = shadowOf(a).nextStartedActivityForResult
        // Writes a 600-byte file into the cache directory so the media path points to a real file.
        val photo = File(context.cacheDir, "photo.png").apply { writeBytes(ByteArray(600) { it.toByte() }) }
        val media = LocalMedia().apply { path = photo.path; realPath = photo.path; mimeType = "image/png" }
        // Delivers RESULT_OK with a one-item media list, as the picker would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }

    private fun submit(a: Activity) = a.findViewById<View>(R.id.bt_submit).performClick()

    /** What a model call hands its listener, once the backend has answered. */
    private fun <T> answer(call: (OnLoadListener<T>) -> Unit): T {
        var result: T? = null
        call(object : OnLoadListener<T> {
            override fun onSuccess(success: T) { result = success }
            // onError and networkError both throw an AssertionError, carrying the message or
            // "network".
            override fun onError(msg: String) = throw AssertionError(msg)
            override fun networkError() = throw AssertionError("network")
        })
        Backend.await()
        // result is read only after Backend.await(). If onSuccess was never called by then,
        // result!! fails.
        return result!!
    }

    /** The answers the server holds for A1001's form (a city, hobbies, two optional images), by key. */
    private fun stored() = answer<InformationCollectionBean> { InfoCollectionModelImpl().load(it, "A1001") }.content!!.associate { it.key to it.value }

    @Test
    fun j90_formWithPhoneCodeAndImageIsSubmitted() {
        Backend.signIn("13700009001")
        val a = form("S1001")
        row(a, 0).findViewById<EditText>(R.id.et_content).setText("张三")
        row(a, 1).findViewById<EditText>(R.id.et_content).setText("13700009002")
        row(a, 1).findViewById<View>(R.id.tv_get_code).performClick()
        Backend.await()
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast())
        // The code typed in is the one the server last sent to that phone, so the code request
        // must have succeeded first.
        row(a, 1).findViewById<EditText>(R.id.et_code).setText(Backend.server.lastSmsCode("13700009002"))
        // RadioGroup.check takes a view id, so this selects the button whose id is 1, whatever its
        // position.
        row(a, 2).findViewById<RadioGroup>(R.id.radio_group).check(1)
        pickPhoto(a, 3)
        submit(a)
        Backend.until { a.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // A successful submit must finish the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // reopened: the answers come back filled in, the photo with its uploaded file
        val again = form("S1001")
        assertEquals("张三", row(again, 0).findViewById<EditText>(R.id.et_content).text.toString())
        assertEquals(View.VISIBLE, row(again, 3).findViewById<View>(R.id.ll_img).visibility)
        // the name row's view reused for the filled-in phone: the name's answer stays
        rebind(again, 0, 1)
        // Reads the adapter's data, not the view. Binding the phone item into the name's view must
        // not have written into item 0.
        assertEquals("张三", (again.findViewById<RecyclerView>(R.id.recycler_view).adapter as InformationCollectAdapter).data[0].content)
    }

    /** Binds the view of row [from] to the item at [to], as the list does when it reuses a row view. */
    private fun rebind(a: Activity, from: Int, to: Int): View {
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        val holder = list.getChildViewHolder(row(a, from))
        // The same call the RecyclerView makes when it reuses a holder, so each bind must reset
        // every view it sets.
        list.adapter!!.bindViewHolder(holder, to)
        return holder.itemView
    }

    @Test
    fun j90_reusedRowViewsShowOnlyTheirOwnItem() {
        Backend.signIn("13700009005")
        val a = form("S1001")
        row(a, 0).findViewById<EditText>(R.id.et_content).setText("王五")
        val phoneView = rebind(a, 1, 0)
        // The name item bound into the phone row's view must hide the code row and show item 0's
        // text.
        assertEquals(View.GONE, phoneView.findViewById<View>(R.id.rl_code).visibility)
        assertEquals("王五", phoneView.findViewById<EditText>(R.id.et_content).text.toString())
        // Rebinding the radio row to itself must not add buttons again, so it keeps exactly two.
        assertEquals(2, rebind(a, 2, 2).findViewById<RadioGroup>(R.id.radio_group).childCount)
        val trial = form("A1001")
        // The same check for the checkbox row of A1001's form.
        assertEquals(2, rebind(trial, 1, 1).findViewById<LinearLayout>(R.id.ll_checkbox).childCount)
    }

    @Test
    fun j90_changingOneImageKeepsTheOther() {
        Backend.signIn("13700009004")
        // Both image answers start as the same uploaded thumb under the current backend.
        val photo = "{\"thumb\": \"${OkHttp.backend}/img/photo.png\"}"
        // Stores the answers through the model for collect id 2 before the form opens, so the form
        // comes up filled in.
        answer<String> { SubmitFormModelImpl().load(it, 2, "A1001", """[{"key": "city", "int_type": 1, "value": "杭州"},
            {"key": "hobby", "int_type": 6, "value": [0]}, {"key": "work", "int_type": 8, "value": $photo}, {"key": "camera", "int_type": 8, "value": $photo}]""") }
        val a = form("A1001", 2)
        row(a, 3).findViewById<View>(R.id.tv_delete).performClick()
        pickPhoto(a, 3)
        submit(a)
        Backend.until { a.isFinishing }
        // Both images must still be maps and must differ, so only the image in row 3 was replaced.
        assertTrue(stored().let { it["work"] is Map<*, *> && it["camera"] is Map<*, *> && it["work"] != it["camera"] })
    }

    @Test
    fun j90_imageRemovedAfterAFailedUploadIsNotSent() {
        Backend.signIn("13700009005")
        val a = form("A1001", 2)
        row(a, 0).findViewById<EditText>(R.id.et_content).setText("杭州")
        pickPhoto(a, 2)
        OkHttp.backend = "http://127.0.0.1:9"                  // the upload's record request fails
        submit(a)
        // Waits for the failure toast. The form stays open for a second try.
        Backend.until { ShadowToast.getTextOfLatestToast() == "上传文件失败，请重试2~" }
        Backend.use()
        // The image is deleted after the backend is restored, so the next submit must not send it.
        row(a, 2).findViewById<View>(R.id.tv_delete).performClick()
        submit(a)
        Backend.until { a.isFinishing }
        // No "work" answer may be stored once its image was removed.
        assertEquals(null, stored()["work"])
        // reopened with the hobbies and images left empty: the image rows offer to add one
        assertEquals(View.VISIBLE, row(form("A1001", 2), 2).findViewById<View>(R.id.rl_add).visibility)
    }

    @Test
    fun j90_missingAnswersAreNamed() {
        Backend.signIn("13700009003")
        val a = form("V1002")
        // Submitting an empty form names the first missing answer, then the missing code.
        a.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("姓名必须填写", ShadowToast.getTextOfLatestToast())
        row(a, 0).findViewById<EditText>(R.id.et_content).setText("李四")
        row(a, 1).findViewById<EditText>(R.id.et_content).setText("13700009003")
        a.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast())
        row(a, 1).findViewById<EditText>(R.id.et_content).setText("1370000")
        row(a, 1).findViewById<View>(R.id.tv_get_code).performClick()
        // A seven-digit number is refused before any code request.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j91_shareToQqAndWechatFromVip() {
        Backend.signIn("13700009101")
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        Backend.await()
        vip.findViewById<View>(R.id.tv_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is found by its tag and is looked up again after the second tap.
        var sheet = vip.supportFragmentManager.findFragmentByTag("分享") as ShareFragment
        sheet.requireView().findViewById<View>(R.id.ll_qq).performClick()
        // No QQ app is installed under Robolectric, so choosing QQ reports an error toast.
        assertEquals("onError: 未安装QQ", ShadowToast.getTextOfLatestToast())
        vip.findViewById<View>(R.id.tv_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sheet = vip.supportFragmentManager.findFragmentByTag("分享") as ShareFragment
        sheet.requireView().findViewById<View>(R.id.ll_wechat_circle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing WeChat moments must dismiss the sheet.
        assertTrue(vip.supportFragmentManager.findFragmentByTag("分享") == null)
    }

    private val codes = mutableListOf<String>()

    /**
     * EventBus's default POSTING mode runs this on the posting thread, so codes can be read right
     * after onResp when the post happens there.
     */
    @Subscribe
    fun onCode(event: LoginWechatCode) {
        codes += event.code
    }

    private fun wechat(resp: BaseResp): WXEntryActivity {
        // onResp is called directly on a started activity, as the WeChat SDK calls it with the
        // user's answer.
        val a = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        a.onResp(resp)
        return a
    }

    @Test
    fun j92_wechatLoginCodeIsPostedAndShareResultShown() {
        // Unregistered in finally, so a failed assertion does not leave this object subscribed to
        // later posts.
        EventBus.getDefault().register(this)
        try {
            val login = wechat(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-1" })
            assertEquals(listOf("wx-code-1"), codes)
            assertTrue(login.isFinishing)
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // A share response with ERR_OK needs no subscriber and only shows a toast.
        wechat(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j92_cancelAndDenialAreToldAndTheScreenCloses() {
        // A cancelled share is reported with a toast, and the screen finishes.
        val share = wechat(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("取消了微信分享", ShadowToast.getTextOfLatestToast())
        assertTrue(share.isFinishing)
        // A denied login is reported with its own toast.
        wechat(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        assertEquals("拒绝授权微信登录", ShadowToast.getTextOfLatestToast())
    }
}
