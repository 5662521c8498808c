/*
 * Robolectric tests for ShopDataPresenter. Each test builds a presenter, attaches the recording
 * view with init and starts the request with load, then calls Backend.await before any assertion.
 * With a network, exactly one ShopDataBean must arrive, with a non-empty guide and web_is_closed
 * 0, and PrefUtil must then hold a theme colour starting with '#'. With no active network,
 * networkError must be the only callback.
 */
package com.example.gzj

import android.content.Context
import android.net.ConnectivityManager
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.ShopDataBean
import com.example.gzj.presenter.ShopDataPresenter
import com.example.gzj.ui.contract.ShopDataContract
import com.example.gzj.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopDataTest {
    private val seen = mutableListOf<Any>()
    private val view = object : ShopDataContract.View {
        override fun success(data: ShopDataBean) { seen += data }
        override fun error(msg: String) { seen += "error $msg" }
        override fun networkError() { seen += "networkError" }
    }

    @Before
    fun setUp() = Backend.use()

    @Test
    fun publicDataReachesTheViewAndTheSettings() {
        ShopDataPresenter().apply { init(view) }.load()
        Backend.await()
        // single() fails on zero or several callbacks, and the cast fails if the one callback was
        // an error string.
        val data = seen.single() as ShopDataBean
        assertTrue(data.guide!!.isNotEmpty())
        assertEquals(0, data.web_is_closed)
        assertTrue(PrefUtil.getThemeColor(MyApplication.getContext()).startsWith("#"))
    }

    @Test
    fun offlineGivesNetworkErrorAndSendsNothing() {
        val cm = MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        ShopDataPresenter().apply { init(view) }.load()
        Backend.await()
        assertEquals(listOf<Any>("networkError"), seen)
    }
}
