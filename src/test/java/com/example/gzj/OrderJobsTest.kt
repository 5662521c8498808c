/*
 * Robolectric tests of checkout and orders against Backend: paying through the H5 page, promo
 * codes, points, order lists by status and paging, order detail, buying a locked question bank
 * chapter, favourites and comments. Every screen is built through open, which records its
 * controller so tearDown can wait out pending requests and destroy screens newest first, keeping
 * EventBus subscribers out of later tests. Helpers end with Backend.await so views show the
 * server's reply before an assertion. dialog idles the main looper first because dialog fragments
 * appear only after their transaction runs. The app never completes a payment itself: tests mark
 * orders paid on Backend.server, then tap the confirm dialog or post the events the screens listen
 * for.
 */
package com.example.gzj

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.CommentsBean
import com.example.gzj.model.entity.DeleteOrderBean
import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.model.entity.OrderBean
import com.example.gzj.model.entity.PaySuccessBean
import com.example.gzj.model.impl.CommentAddModelImpl
import com.example.gzj.model.impl.ConfirmOrderModelImpl
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.model.impl.UserFollowModelImpl
import com.example.gzj.presenter.OnLoadListener
import com.example.gzj.ui.activity.ClassDetailActivity
import com.example.gzj.ui.activity.ConfirmOrderActivity
import com.example.gzj.ui.activity.H5PayActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.MyCollectionActivity
import com.example.gzj.ui.activity.MyOrderActivity
import com.example.gzj.ui.activity.OrderDetailActivity
import com.example.gzj.ui.activity.PayStateActivity
import com.example.gzj.ui.activity.ScreeningActivity
import com.example.gzj.ui.fragment.CourseCommentsFragment
import com.example.gzj.ui.fragment.MyOrderFragment
import com.example.gzj.util.PrefUtil
import com.example.gzj.widget.LoadingView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.math.BigDecimal
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** J47-J56: checkout, promo codes, points, orders, the bank chapter purchase, favourites and comments. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
    /**
     * notSignedInTheServerSendsTheUserToLogin casts this to Application, so it must be the
     * application context.
     */
    private val ctx: Context get() = MyApplication.getContext()

    /**
     * Controllers of every screen opened in the current test; JUnit makes a new instance per test,
     * so the list starts empty each time.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Starts a screen as Robolectric does; every screen a test opens is destroyed after it (EventBus subscribers). */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }

    @After
    fun tearDown() {
        // Waits out requests still running, so no reply lands on a screen that has already been
        // destroyed.
        Backend.await()
        // Destroys newest first. runCatching keeps one failing destroy from skipping the rest or
        // hiding the test's own failure.
        opened.asReversed().forEach { runCatching { it.destroy() } }
    }

    @Before
    fun setUp() = Backend.use()

    /**
     * Runs every task already posted to the main looper, such as pending fragment transactions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        Backend.await()
    }

    /**
     * The cast throws if no dialog with that tag is showing. A DialogFragment that builds its own
     * Dialog has no fragment view, so the window's decor view is searched instead.
     */
    private fun dialog(fm: FragmentManager, tag: String): View {
        idle()
        return (fm.findFragmentByTag(tag) as DialogFragment).let { it.view ?: it.dialog!!.window!!.decorView }
    }

    /**
     * open_type defaults to 0. j52 passes 100 to buy a question bank chapter instead of a course.
     */
    private fun confirm(goodsSn: String, openType: Int = 0) = open(ConfirmOrderActivity::class.java,
        Intent().putExtra("good_sn", goodsSn).putExtra("open_type", openType)).get().also { Backend.await() }

    /** An unpaid order placed through the app's order model; returns its order_sn. */
    private fun placeOrder(goodsSn: String): String {
        var sn = ""
        // Creates the order with no screen involved. sn stays empty only if onSuccess never ran,
        // which the failure callbacks turn into an assertion error.
        ConfirmOrderModelImpl().load(object : OnLoadListener<OrderBean> {
            override fun onSuccess(success: OrderBean) { sn = success.order_sn }
            override fun onError(msg: String) = throw AssertionError(msg)
            override fun networkError() = throw AssertionError("network")
        }, goodsSn, 1, "", 0)
        Backend.await()
        return sn
    }

    /** Taps 去支付 on the checkout and returns from the H5 page; the order it paid for comes back. */
    private fun payAndReturn(order: ConfirmOrderActivity): OrderBean {
        // bt_pay starts H5PayActivity for a result. The H5 page itself is not opened here:
        // RESULT_OK is fed straight back to the checkout, as if the user had come back from it.
        click(order, R.id.bt_pay)
        val h5 = shadowOf(order).nextStartedActivityForResult
        assertEquals(H5PayActivity::class.java.name, h5.intent.component!!.className)
        shadowOf(order).receiveResult(h5.intent, Activity.RESULT_OK, null)
        // The order the checkout handed to the H5 page; !! fails the test if the extra is missing.
        return h5.intent.getParcelableExtra("order")!!
    }

    /** Types a promo code into the open promo dialog and confirms it; returns the dialog's view. */
    private fun enterCode(promo: View, code: String): View {
        promo.findViewById<EditText>(R.id.et_promo_code).setText(code)
        // Confirming sends the code to the server, so the caller must await before reading the
        // dialog's error or the new price.
        promo.findViewById<View>(R.id.bt_confirm).performClick()
        Backend.await()
        return promo
    }

    @Test
    fun j47_confirmAndPayStaysUnpaidUntilBillingSaysSo() {
        // Each test signs in with a phone number no other test uses, so the orders, points and
        // favourites it sees are only its own.
        Backend.signIn("13612340047")
        val order = confirm("V1002")
        assertEquals("Python 数据分析", text(order, R.id.tv_title))
        assertEquals("29.90", text(order, R.id.tv_real_amount))

        click(order, R.id.bt_pay)
        val h5 = shadowOf(order).nextStartedActivityForResult
        val page = open(H5PayActivity::class.java, h5.intent).get()
        val web = shadowOf(page.findViewById<WebView>(R.id.web_view))
        // The H5 page loads the server's pay address for this order and sends a Referer header
        // with it.
        assertTrue(web.lastLoadedUrl.contains("/pay/h5?order_sn="))
        assertEquals("https://shop.example", web.lastAdditionalHttpHeaders["Referer"])

        // Coming back before any payment: the confirm dialog's button asks the server, which still
        // reports the order unpaid, and a toast says so.
        shadowOf(order).receiveResult(h5.intent, Activity.RESULT_OK, null)
        dialog(order.supportFragmentManager, "确认订单").findViewById<View>(R.id.tv_bt1).performClick()
        Backend.await()
        assertEquals("订单未支付完成", ShadowToast.getTextOfLatestToast())

        val paid = payAndReturn(order)
        // Once the server marks the order paid, the same button opens PayStateActivity for a
        // result instead of a toast.
        Backend.server.markOrderPaid(paid.order_sn)
        dialog(order.supportFragmentManager, "确认订单").findViewById<View>(R.id.tv_bt1).performClick()
        Backend.await()
        val state = shadowOf(order).nextStartedActivityForResult
        assertEquals(PayStateActivity::class.java.name, state.intent.component!!.className)
        val payState = open(PayStateActivity::class.java, state.intent).get()
        assertEquals("支付成功", payState.toolbarTitle.text.toString())
        payState.findViewById<View>(R.id.tv_look_order).performClick()
        // The pay state screen's result, after tapping look-order, goes back to the checkout,
        // which opens the order detail for the paid order_sn.
        shadowOf(order).receiveResult(state.intent, Activity.RESULT_OK, shadowOf(payState).resultIntent)
        assertEquals(paid.order_sn, shadowOf(order).nextStartedActivity.getStringExtra("order_sn"))
    }

    @Test
    fun j48_promoCodeAppliedAndRemoved() {
        Backend.signIn("13612340048")
        val order = confirm("V1002")
        click(order, R.id.tv_promo_add)
        val promo = dialog(order.supportFragmentManager, "优惠券")
        // Confirming an empty code only shows a toast; no request is made.
        promo.findViewById<View>(R.id.bt_confirm).performClick()
        assertEquals("优惠码不能为空", ShadowToast.getTextOfLatestToast())
        // An expired code shows its error inside the dialog and leaves the order's promo code
        // empty.
        enterCode(promo, "OLD2020")
        assertEquals("优惠码已过期", promo.findViewById<TextView>(R.id.tv_error).text.toString())
        assertEquals("", order.promoCode)

        // SAVE10 takes 10.00 off: 29.90 − 10.00 = 19.90.
        enterCode(promo, "SAVE10")
        assertEquals("- ¥10.00", text(order, R.id.tv_discount_money))
        assertEquals("19.90", text(order, R.id.tv_real_amount))

        // Tapping the applied code's tag asks for confirmation, then removes it. The price returns
        // to 29.90 and the add button shows again.
        order.findViewById<View>(R.id.tv_tag).performClick()
        dialog(order.supportFragmentManager, "退出登录").findViewById<View>(R.id.tv_confirm).performClick()
        Backend.await()
        assertEquals("29.90", text(order, R.id.tv_real_amount))
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.tv_promo_add).visibility)
    }

    @Test
    fun j48_noCodeTakesPaidGoodsPastBilling() {
        Backend.signIn("13612340148")
        val order = confirm("V1002")
        click(order, R.id.tv_promo_add)
        // An unknown code leaves the price untouched.
        val promo = enterCode(dialog(order.supportFragmentManager, "优惠券"), "FREEPY")
        assertEquals("优惠码不存在", promo.findViewById<TextView>(R.id.tv_error).text.toString())
        assertEquals("29.90", text(order, R.id.tv_real_amount))

        // SAVE10 takes a 9.90 course to 0.00; the order still waits for billing
        val cheap = confirm("T1002")
        click(cheap, R.id.tv_promo_add)
        enterCode(dialog(cheap.supportFragmentManager, "优惠券"), "SAVE10")
        // 9.90 − 10.00 would be −0.10, but the total shown stops at 0.00.
        assertEquals("0.00", text(cheap, R.id.tv_real_amount))
        // Even at 0.00 the order goes through the H5 page and stays unpaid (is_pay 0) until
        // billing marks it.
        assertEquals(0, payAndReturn(cheap).is_pay)
    }

    @Test
    fun j49_pointsAtCheckout() {
        Backend.signIn("13800138000")
        val order = confirm("V1002")
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.rl_circle).visibility)
        // The seed account holds points (other tests may add some): the row offers what they cover.
        val offer = Regex("可用\\d+积分抵扣([\\d.]+)元").matchEntire(text(order, R.id.tv_integral_deduction))!!
        // BigDecimal keeps the cents exact. For an offer of 5.00 the total is 24.90, and the
        // earned-points line expects the whole part, 24.
        val total = BigDecimal("29.90").subtract(BigDecimal(offer.groupValues[1])).toPlainString()
        click(order, R.id.rl_integral)
        assertEquals(total, text(order, R.id.tv_real_amount))
        assertEquals("可得${total.substringBefore('.')}积分", text(order, R.id.tv_get_integral))
        // A second tap turns the deduction off again, back to the full price.
        click(order, R.id.rl_integral)
        assertEquals("29.90", text(order, R.id.tv_real_amount))

        // A new account has no points: the row says so and offers no toggle.
        Backend.signIn("13612340049")
        // A new account has no points: the circle is hidden, the not-used text shows, and a tap
        // leaves the small circle icon unchanged.
        val poor = confirm("V1002")
        assertEquals(View.GONE, poor.findViewById<View>(R.id.rl_circle).visibility)
        assertEquals(View.VISIBLE, poor.findViewById<View>(R.id.tv_not_use).visibility)
        click(poor, R.id.rl_integral)
        assertEquals(ctx.getString(R.string.icon_circle_small), text(poor, R.id.iv_integral_circle))
    }

    private fun orderTab(orders: FragmentActivity, position: Int): MyOrderFragment {
        // Selecting a page lets its fragment load. The fragment is then found by its position
        // argument, not by list index, because the ViewPager also creates neighbouring pages.
        orders.findViewById<ViewPager>(R.id.view_pager).currentItem = position
        Backend.await()
        return orders.supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>()
            .first { it.arguments!!.getInt("position") == position }
    }

    /**
     * Works for any BaseQuickAdapter, whatever its item and holder types.
     */
    private fun items(rows: RecyclerView) = (rows.adapter as BaseQuickAdapter<*, *>).data

    /**
     * requireView throws if the fragment's view has not been created yet.
     */
    private fun rows(tab: MyOrderFragment) = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun j50_myOrdersByStatusCancelAndPay() {
        Backend.signIn("13612340050")
        // Three orders, one of them paid: the all tab (0) lists three, the paid tab (2) one, the
        // unpaid tab (1) two.
        val paid = placeOrder("T1002")
        placeOrder("L1002")
        placeOrder("V1002")
        Backend.server.markOrderPaid(paid)
        val orders = open(MyOrderActivity::class.java).get()
        Backend.await()
        assertEquals(3, items(rows(orderTab(orders, 0))).size)
        assertEquals(1, items(rows(orderTab(orders, 2))).size)
        val unpaid = orderTab(orders, 1)
        assertEquals(2, items(rows(unpaid)).size)

        // The cancel dialog belongs to the fragment's child fragment manager, not the activity's.
        rows(unpaid).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.bt_cancel_order).performClick()
        dialog(unpaid.childFragmentManager, "删除订单").findViewById<View>(R.id.tv_confirm).performClick()
        Backend.await()
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
        assertEquals(1, items(rows(unpaid)).size)

        // The row left after cancelling is L1002, so the cancelled first row was V1002, the newest
        // order.
        rows(unpaid).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.bt_pay).performClick()
        dialog(unpaid.childFragmentManager, "支付订单").findViewById<View>(R.id.tv_confirm).performClick()
        Backend.await()
        // The pay screen started from the fragment is recorded on the activity's shadow.
        val h5 = shadowOf(orders).nextStartedActivityForResult
        assertEquals(H5PayActivity::class.java.name, h5.intent.component!!.className)
        assertEquals("L1002", h5.intent.getParcelableExtra<OrderBean>("order")!!.goods_sn)
    }

    @Test
    fun j50_noOrdersShowsTheEmptyView() {
        Backend.signIn("13612340150")
        val orders = open(MyOrderActivity::class.java).get()
        Backend.await()
        // With no orders, the adapter has no data and shows a LoadingView as its empty view.
        val adapter = rows(orderTab(orders, 0)).adapter as BaseQuickAdapter<*, *>
        assertTrue(adapter.data.isEmpty())
        assertTrue(adapter.emptyView is LoadingView)
    }

    /** Scrolls a list to its load-more footer while the backend refuses, then taps the footer with the backend back. */
    private fun nextPageAfterAFailure(rows: RecyclerView) {
        // An address where nothing answers, so the load-more request fails.
        OkHttp.backend = "http://127.0.0.1:9"
        // The last adapter position is the load-more footer, not an order.
        val footer = rows.adapter!!.itemCount - 1
        // Scrolling to the footer triggers load-more, which fails against the dead address.
        rows.scrollToPosition(footer)
        Backend.await()
        // Restores the real backend before the footer tap, so the retry succeeds.
        Backend.use()
        rows.findViewHolderForAdapterPosition(footer)!!.itemView.performClick()
        Backend.await()
    }

    @Test
    fun j50_failedSecondPageIsAskedAgainAndADeletionReloadsFromTheFirst() {
        Backend.signIn("13612340250")
        // Eleven orders fill more than one page, so the eleventh arrives only through the retried
        // second page.
        repeat(11) { placeOrder("V1002") }    // each closes the one before; all eleven are listed
        val all = orderTab(open(MyOrderActivity::class.java).get(), 0)
        nextPageAfterAFailure(rows(all))
        assertEquals(11, items(rows(all)).size)
        // The deletion event reloads from page one. Eleven distinct order_sn values and eleven
        // rows show the reload replaced the list instead of appending to it.
        EventBus.getDefault().post(DeleteOrderBean())    // as the order detail posts when an order is closed
        Backend.await()
        assertEquals(11, items(rows(all)).map { (it as OrderDetailBean).order_sn }.toSet().size)
        assertEquals(11, items(rows(all)).size)
    }

    @Test
    fun j51_orderDetailUnpaidAndPaid() {
        Backend.signIn("13612340051")
        val unpaidSn = placeOrder("V1002")
        val unpaid = open(OrderDetailActivity::class.java, Intent().putExtra("order_sn", unpaidSn)).get()
        Backend.await()
        assertEquals("待支付", text(unpaid, R.id.tv_order_state))
        // The price is split into its whole part and ".90" in separate views.
        assertEquals("29", text(unpaid, R.id.tv_real_price))
        assertEquals(".90", text(unpaid, R.id.tv_float))

        val paidSn = placeOrder("T1002")
        Backend.server.markOrderPaid(paidSn)
        val paid = open(OrderDetailActivity::class.java, Intent().putExtra("order_sn", paidSn)).get()
        Backend.await()
        assertEquals("已支付", text(paid, R.id.tv_order_state))
        assertEquals("微信支付", text(paid, R.id.tv_pay_type))
        assertEquals("摄影构图 30 例", text(paid, R.id.tv_title))
        // The expiry reads as a yyyy-MM-dd date followed by a suffix.
        assertTrue(text(paid, R.id.tv_overtime).matches(Regex("\\d{4}-\\d{2}-\\d{2}到期")))

        // Cancel from the detail: the order closes and the screen leaves.
        unpaid.findViewById<View>(R.id.bt_cancel_order).performClick()
        dialog(unpaid.supportFragmentManager, "删除订单").findViewById<View>(R.id.tv_confirm).performClick()
        Backend.await()
        // A confirmed cancel closes the order and finishes the detail screen.
        assertTrue(unpaid.isFinishing)

        // Paid while its detail is open: the reload leaves no countdown or pay buttons.
        val laterSn = placeOrder("L1002")
        val later = open(OrderDetailActivity::class.java, Intent().putExtra("order_sn", laterSn)).get()
        Backend.await()
        // The server is marked paid while the detail is open. The PaySuccessBean posted next makes
        // the screen reload and hide its countdown and pay parts.
        Backend.server.markOrderPaid(laterSn)
        EventBus.getDefault().post(PaySuccessBean())
        Backend.await()
        assertEquals("已支付", text(later, R.id.tv_order_state))
        assertEquals(View.GONE, later.findViewById<View>(R.id.ll_wait_pay).visibility)
        assertEquals(View.GONE, later.findViewById<View>(R.id.web_view).visibility)
    }

    @Test
    fun j52_buyALockedBankChapter() {
        Backend.signIn("13612340052")
        // Goods Q102 with open_type 100 is a question bank chapter: the checkout shows the subject
        // and where the chapter comes from.
        val order = confirm("Q102", openType = 100)
        assertEquals("会计基础", text(order, R.id.tv_subject_title))
        assertEquals("(章节练习)", text(order, R.id.tv_from_type))
        assertEquals("9.90", text(order, R.id.tv_real_amount))

        // Unpaid, the order's goods row does not open the chapter.
        val unpaid = payAndReturn(order)
        val detail = open(OrderDetailActivity::class.java, Intent().putExtra("order_sn", unpaid.order_sn)).get()
        Backend.await()
        // An unpaid chapter's goods row only shows a toast instead of opening the chapter.
        click(detail, R.id.rl_goods)
        assertEquals("请先购买", ShadowToast.getTextOfLatestToast())

        Backend.server.markOrderPaid(unpaid.order_sn)
        // The checkout's confirm dialog is still showing from payAndReturn; now that the order is
        // paid it opens the pay state screen.
        dialog(order.supportFragmentManager, "确认订单").findViewById<View>(R.id.tv_bt1).performClick()
        Backend.await()
        val state = shadowOf(order).nextStartedActivityForResult
        val payState = open(PayStateActivity::class.java, state.intent).get()
        assertEquals("立即做题", text(payState, R.id.tv_study))
        payState.findViewById<View>(R.id.tv_study).performClick()
        shadowOf(order).receiveResult(state.intent, Activity.RESULT_OK, shadowOf(payState).resultIntent)
        val practice = shadowOf(order).nextStartedActivity
        assertEquals(ScreeningActivity::class.java.name, practice.component!!.className)
        // The chapter purchase ends on ScreeningActivity with int id 102, and the checkout
        // finishes itself.
        assertEquals(102, practice.getIntExtra("id", 0))
        assertTrue(order.isFinishing)
    }

    /**
     * An empty title extra; only the goods id matters to these tests.
     */
    private fun detail(goodsSn: String) = open(ClassDetailActivity::class.java,
        Intent().putExtra("id", goodsSn).putExtra("title", "")).get().also { Backend.await() }

    /**
     * One listener shared by follow and the comment setup: any failure callback fails the test.
     */
    private val succeeds = object : OnLoadListener<String> {
        override fun onSuccess(success: String) {}
        override fun onError(msg: String) = throw AssertionError(msg)
        override fun networkError() = throw AssertionError("network")
    }

    private fun follow(goodsSn: String, itemId: Int) {
        // Adds a favourite through the model, without going through any screen.
        UserFollowModelImpl().load(succeeds, "goods", itemId, goodsSn)
        Backend.await()
    }

    @Test
    fun j53_favouriteAndUnfavourite() {
        Backend.signIn("13612340053")
        val course = detail("S1001")
        // The same button toggles: the first tap favourites, the second removes it.
        click(course, R.id.ll_collection)
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        click(course, R.id.ll_collection)
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())

        // With the token cleared, the button sends the user to login instead of calling the
        // server.
        PrefUtil.setToken(ctx, "")
        click(course, R.id.ll_collection)
        assertEquals(LoginActivity::class.java.name, shadowOf(course).nextStartedActivity.component!!.className)
    }

    @Test
    fun j54_myFavouritesFilterAndDelete() {
        Backend.signIn("13612340054")
        follow("S1001", 0)
        follow("V1002", 0)
        follow("T1002", 0)
        val mine = open(MyCollectionActivity::class.java).get()
        Backend.await()
        val rows = mine.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(3, items(rows).size)

        // A reload while editing drops the selection, even one that leaves no rows.
        click(mine, R.id.tv_state)
        // Enter edit mode and select all, then filter to audio, which leaves no rows. Delete then
        // opens no dialog, proving the reload dropped the selection.
        click(mine, R.id.tv_all_select)
        click(mine, R.id.tv_type)
        dialog(mine.supportFragmentManager, "收藏分类").findViewById<View>(R.id.rl_audio).performClick()
        Backend.await()
        click(mine, R.id.tv_delete)
        assertEquals(null, mine.supportFragmentManager.findFragmentByTag("删除收藏"))
        click(mine, R.id.tv_type)
        // Filtering to video leaves one of the three rows; the all filter then restores all of
        // them, and leaving edit mode ends this part.
        dialog(mine.supportFragmentManager, "收藏分类").findViewById<View>(R.id.rl_video).performClick()
        Backend.await()
        assertEquals(1, items(rows).size)
        click(mine, R.id.tv_type)
        dialog(mine.supportFragmentManager, "收藏分类").findViewById<View>(R.id.rl_all_collection).performClick()
        Backend.await()
        click(mine, R.id.tv_state)

        // A row's own delete, cancelled, leaves nothing selected when edit mode starts again.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.right).performClick()
        dialog(mine.supportFragmentManager, "删除收藏").findViewById<View>(R.id.tv_cancel).performClick()
        click(mine, R.id.tv_state)
        click(mine, R.id.tv_delete)
        assertEquals(null, mine.supportFragmentManager.findFragmentByTag("删除收藏"))
        click(mine, R.id.tv_all_select)
        assertEquals("删除(3)", text(mine, R.id.tv_delete))
        click(mine, R.id.tv_delete)
        // Confirming removes all three; the empty list shows a LoadingView.
        dialog(mine.supportFragmentManager, "删除收藏").findViewById<View>(R.id.tv_confirm).performClick()
        Backend.await()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(items(rows).isEmpty())
        assertTrue((rows.adapter as BaseQuickAdapter<*, *>).emptyView is LoadingView)
    }

    @Test
    fun j55_commentsReadAndLiked() {
        Backend.signIn("13612340055")
        val course = detail("S1001")
        // The course screen holds exactly one comments fragment; single fails otherwise.
        val comments = course.supportFragmentManager.fragments.filterIsInstance<CourseCommentsFragment>().single()
        val rows = comments.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Idling lets the list bind its rows before they are read.
        idle()
        assertEquals(listOf("直播答疑很有帮助", "讲得很清楚"), (0..1).map {
            rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_content).text.toString() })
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        first.findViewById<View>(R.id.ll_like).performClick()
        Backend.await()
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        // The holder is looked up again after each reply, because the row is rebound when the like
        // count changes.
        assertEquals("1", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_like_count).text.toString())
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_like).performClick()
        Backend.await()
        assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast())
        assertEquals("0", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_like_count).text.toString())
    }

    /** Signs in and opens the comment sheet of series S1002; returns the course screen and the sheet. */
    private fun commentSheet(phone: String): Pair<ClassDetailActivity, View> {
        // Commenting uses S1002, which has no comments yet, so j56 can expect the list to hold
        // only the new one.
        Backend.signIn(phone)
        val course = detail("S1002")
        click(course, R.id.tv_comment)
        return course to dialog(course.supportFragmentManager, "写评论")
    }

    @Test
    fun j55_failedCommentPageIsAskedAgain() {
        Backend.signIn("13612340155")
        // Nine new comments plus the two in the seed make eleven. The first page shows ten, and
        // the eleventh comes from the retried second page.
        repeat(9) { CommentAddModelImpl().load(succeeds, "S1001", "第${it + 1}条", -1) }    // their author sees them with the two in the seed
        Backend.await()
        val comments = detail("S1001").supportFragmentManager.fragments.filterIsInstance<CourseCommentsFragment>().single()
        val rows = comments.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(10, items(rows).size)
        nextPageAfterAFailure(rows)
        assertEquals(11, items(rows).size)
    }

    @Test
    fun j56_postComment() {
        val (course, sheet) = commentSheet("13612340056")
        val comments = course.supportFragmentManager.fragments.filterIsInstance<CourseCommentsFragment>().single()
        val rows = comments.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue((rows.adapter as BaseQuickAdapter<*, *>).emptyView is LoadingView)
        sheet.findViewById<View>(R.id.tv_publish).performClick()
        assertEquals("评论内容不能为空~", ShadowToast.getTextOfLatestToast())
        // 101 characters is one over the limit of 100, so the app refuses with a toast and sends
        // nothing.
        sheet.findViewById<EditText>(R.id.et_content).setText("好".repeat(101))
        sheet.findViewById<View>(R.id.tv_publish).performClick()
        assertEquals("评论内容不能超过100字~", ShadowToast.getTextOfLatestToast())
        sheet.findViewById<EditText>(R.id.et_content).setText("合集很实用")
        // An accepted comment shows a toast saying it awaits review.
        sheet.findViewById<View>(R.id.tv_publish).performClick()
        Backend.await()
        assertEquals("评论成功，请耐心等待老师审核通过", ShadowToast.getTextOfLatestToast())
        // event 10001 reloads the comments: the author sees the comment awaiting review
        assertEquals("合集很实用", (items(rows).single() as CommentsBean).content)
    }

    @Test
    fun j56_expandThenCancelAtOnceClosesTheSheet() {
        val (course, sheet) = commentSheet("13612340057")
        sheet.findViewById<View>(R.id.tv_open).performClick()
        sheet.findViewById<View>(R.id.tv_cancel).performClick()
        // Waiting 600 ms covers the 300 ms expand, so a cancel tapped during the animation still
        // closes the sheet.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))   // past the 300 ms expand
        assertTrue(course.supportFragmentManager.findFragmentByTag("写评论") == null)
    }

    @Test
    fun notSignedInTheServerSendsTheUserToLogin() {
        // The server rejects this token. The app clears it and starts LoginActivity from the
        // application context.
        PrefUtil.setToken(ctx, "expired-token")
        confirm("V1002")
        assertEquals("", PrefUtil.getToken(ctx))
        assertEquals(LoginActivity::class.java.name,
            shadowOf(ctx as android.app.Application).nextStartedActivity.component!!.className)
    }
}
