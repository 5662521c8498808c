package com.example.gzj

import android.os.Looper
import com.example.gzj.okhttp.OkHttp
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stub backend for tests: one server per test JVM, and the app's OkHttp pointed at it. */
object Backend {
    val server: StubServer by lazy { StubServer.start(0) }

    fun use() {
        OkHttp.backend = "http://127.0.0.1:${server.port()}"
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
