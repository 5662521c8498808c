package com.example.gzj

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.model.impl.GeetestModelImpl
import com.example.gzj.model.impl.GetCodeModelImpl
import com.example.gzj.model.impl.PhoneLoginModelImpl
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.util.Constants
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stub backend for tests: one server per test JVM, and the app's OkHttp pointed at it. */
object Backend {
    val server: StubServer by lazy { StubServer.start(0) }

    fun use() {
        OkHttp.backend = "http://127.0.0.1:${server.port()}"
    }

    /** Signs in as a user runs it: captcha, SMS code (read from the stub), phone login; the token lands in PrefUtil. */
    fun signIn(phone: String) {
        val fail = object : OnLoadListener<String> {
            override fun onSuccess(success: String) {}
            override fun onError(msg: String) = throw AssertionError(msg)
            override fun networkError() = throw AssertionError("network")
        }
        GeetestModelImpl().load(object : OnLoadListener<String> by fail {
            override fun onSuccess(success: String) {
                Constants.GEETEST_CHALLENGE = JSONObject(success).optString("challenge")
                // the captcha, passed by the Geetest stand-in as the login screen runs it
                GT3GeetestUtils(null).apply {
                    init(GT3ConfigBean().apply {
                        api1Json = JSONObject(success)
                        listener = object : GT3Listener() {
                            override fun onDialogResult(result: String) {
                                Constants.GEETEST_VALIDATE = JSONObject(result).optString("geetest_validate")
                                Constants.GEETEST_SECCODE = JSONObject(result).optString("geetest_seccode")
                            }
                        }
                    })
                    getGeetest()
                }
            }
        })
        await()
        GetCodeModelImpl().load(fail, phone, "+86", 0)
        await()
        PhoneLoginModelImpl().load(fail, phone, "+86", server.lastSmsCode(phone), 0)
        await()
    }

    /** Lays a list out tall enough to show its load-more footer, answers what the footer asks for, and returns the footer. */
    fun footer(list: RecyclerView): TextView {
        val layOut = {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, 20000)
        }
        repeat(3) {
            layOut()
            await()
        }
        // a frame that the looper ran meanwhile (an image arriving asks for one) lays the list out at the window's height
        layOut()
        return list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView as TextView
    }

    /** The page a WebView shows: loadData reads its text as a data URL, which a '#' ends. */
    fun page(v: WebView) = shadowOf(v).run { lastLoadDataWithBaseURL?.data ?: lastLoadData.data.substringBefore('#') }

    /** Runs the main looper until cond holds (image downloads and Qiniu uploads run on their own threads). */
    fun until(cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            await()
            Thread.sleep(10)
        }
    }

    /** Waits until every request has been answered and runs what the answers posted to the main thread. */
    fun await() {
        val dispatcher = OkHttp.client.dispatcher()
        val deadline = System.currentTimeMillis() + 10_000
        do {
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                check(System.currentTimeMillis() < deadline) { "the backend did not answer" }
                Thread.sleep(5)
            }
            shadowOf(Looper.getMainLooper()).idle()
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0)
    }
}
