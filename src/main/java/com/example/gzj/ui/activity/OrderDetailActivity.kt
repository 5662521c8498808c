/*
 * Shows one order, looked up by the "order_sn" extra, and handles the actions on it: cancelling,
 * paying, opening the bought goods, and starting or restarting an exam. Each presenter is bound to
 * this activity and answers through the matching contract callback, such as one of the overloaded
 * success methods, clearSuccess, statusSuccess, error or networkError. Before each request the
 * shared progress dialog is shown, and every shown callback dismisses it. Paying runs from the
 * payment page (404) to a confirm dialog, then a status query, then the result page (405).
 * EventBus is registered for the whole activity lifetime, and each PaySuccessBean reloads the
 * order.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.content.Intent
import android.view.View

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.DeleteOrderBean
import com.example.gzj.model.entity.OrderBean
import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.model.entity.PaySuccessBean
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.presenter.ConfirmOrderPresenter
import com.example.gzj.presenter.ExamDetailPresenter
import com.example.gzj.presenter.OrderClosePresenter
import com.example.gzj.presenter.OrderDetailPresenter
import com.example.gzj.presenter.OrderStatusPresenter
import com.example.gzj.presenter.StartAgainPresenter
import com.example.gzj.ui.contract.ConfirmOrderContract
import com.example.gzj.ui.contract.ExamDetailContract
import com.example.gzj.ui.contract.OrderCloseContract
import com.example.gzj.ui.contract.OrderDetailContract
import com.example.gzj.ui.contract.OrderStatusContract
import com.example.gzj.ui.contract.StartAgainContract
import com.example.gzj.ui.fragment.BottomFragment
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.ui.fragment.PayDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderDetailActivity : BaseActivity(), OrderDetailContract.View, OrderCloseContract.View, ConfirmOrderContract.View, OrderStatusContract.View, ExamDetailContract.View, StartAgainContract.View {

    /**
     * Read from the "order_sn" extra in initView. load() uses !!, so the screen throws if the
     * extra is missing.
     */
    private var orderSn: String? = null
    /**
     * One instance is reused. It is shown each time the payment page returns OK and is dismissed
     * in statusSuccess.
     */
    private lateinit var dialogFragment: PayDialogFragment
    private lateinit var presenter: OrderDetailPresenter
    internal lateinit var deletePresenter: OrderClosePresenter
    internal lateinit var orderPresenter: ConfirmOrderPresenter
    /**
     * Sent as "pay_type" to the payment page. This class only reads it and never changes it.
     */
    private var payType = 1
    /**
     * Set only in success(OrderBean). Both onActivityResult branches read it, and reading a
     * lateinit field before it is set throws.
     */
    private lateinit var orderBean: OrderBean
    private lateinit var statusPresenter: OrderStatusPresenter
    /**
     * Holds the last loaded detail. getQuestion() uses !!, so it needs a successful load first.
     */
    private var bean:OrderDetailBean?=null
    private lateinit var detailPresenter: ExamDetailPresenter
    internal lateinit var clearPresenter: StartAgainPresenter
    /**
     * Forwarded as "is_continue" to the practice screen. It is internal, so other code in the
     * module can set it, while this class only reads it.
     */
    internal var isContinue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy means PaySuccessBean events reload the
        // order whenever the activity exists, even in the background.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * Every presenter must be created and initialised before load(), because load() calls
     * presenter at once.
     */
    override fun initView() {
        toolbarTitle.text = "订单详情"
        orderSn = intent.getStringExtra("order_sn")
        // The cast requires bt_pay's background to be a GradientDrawable, or initView throws
        // ClassCastException.
        val background: GradientDrawable = bt_pay.background as GradientDrawable
        background.setColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_subject_title.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        dialogFragment = PayDialogFragment().instance(1)
        presenter = OrderDetailPresenter()
        presenter.init(this)
        deletePresenter = OrderClosePresenter()
        deletePresenter.init(this)
        orderPresenter = ConfirmOrderPresenter()
        orderPresenter.init(this)
        statusPresenter = OrderStatusPresenter()
        statusPresenter.init(this)
        detailPresenter = ExamDetailPresenter()
        detailPresenter.init(this)
        clearPresenter = StartAgainPresenter()
        clearPresenter.init(this)
        load()
    }

    private fun load() {
        dialog.show()
        presenter.load(orderSn!!)
    }

    /**
     * Posts DeleteOrderBean for any subscribers, then leaves through onBackPressed, which also
     * sets RESULT_OK.
     */
    override fun success(data: String) {
        dialog.dismiss()
        EventBus.getDefault().post(DeleteOrderBean())
        onBackPressed()
    }

    /**
     * The order is kept because the 404 and 405 results both read its order_sn, goods_type and
     * goods_sn later.
     */
    override fun success(data: OrderBean) {
        orderBean = data
        dialog.dismiss()
        val bundle = Bundle()
        bundle.putInt("pay_type", payType)
        bundle.putParcelable("order", data)
        // request code 404: returning from the payment page
        StartActivityUtil.start(this, H5PayActivity::class.java, bundle, 404)
    }

    /**
     * Both the progress dialog and the confirm dialog are closed first. Status 1 only shows a
     * toast, status 2 opens the result page, and any other status does nothing more.
     */
    override fun statusSuccess(data: OrderDetailBean) {
        dialog.dismiss()
        dialogFragment.dismiss()
        when (data.order_status) {
            1 -> ToastUtil.showShortToast(context, "订单未支付完成")
            // request code 405: returning from the payment result page
            2 -> StartActivityUtil.start(this, PayStateActivity::class.java, 405)
        }
    }

    override fun success(data: OrderDetailBean) {
        dialog.dismiss()
        bean = data
        // Only status 1 (waiting for payment) and status 2 (paid) change the header. Any other
        // value leaves both blocks as they are. A reload after payment hides the waiting block.
        when (data.order_status) {
            1 -> {
                ll_wait_pay.visibility = View.VISIBLE
                rl_pay_state_bg.setBackgroundResource(R.color.order_wait_bg_color)
                tv_order_state.text = "待支付"
                tv_order_state.setTextColor(getColor(R.color.living))
                iv_order_tate.setImageResource(R.mipmap.icon_wait_pay)
                web_view.visibility = View.VISIBLE
                web_view.setBackgroundColor(getColor(R.color.order_wait_bg_color))
                web_view.loadDataWithBaseURL(null, Utils.getHtmlData2(data.over_time_text), "text/html", "UTF-8", null)
                // Each reload sets these listeners again, replacing the old ones, so a click
                // always uses the latest data.
                bt_cancel_order.setOnClickListener {
                    val fragment = MyDialogFragment().instance(Constants.DELETE_ORDER)
                    fragment.show(supportFragmentManager, "删除订单")
                    fragment.setClickListener(DeleteOrderListener(this,data))
                }
                bt_pay.setOnClickListener {
                    val fragment = BottomFragment().instance(Constants.ORDER_PAY)
                    fragment.show(supportFragmentManager, "支付订单")
                    fragment.setClickListener(PayOrderListener(this,fragment,data))
                }
            }
            2 -> {
                ll_wait_pay.visibility = View.GONE
                web_view.visibility = View.GONE
                ll_have_pay.visibility = View.VISIBLE
                rl_pay_state_bg.setBackgroundResource(R.color.order_done_bg_color)
                tv_order_state.text = "已支付"
                tv_order_state.setTextColor(getColor(R.color.wait_live))
                iv_order_tate.setImageResource(R.mipmap.icon_have_pay)
                tv_pay_time.text = data.pay_time
                tv_pay_type.text = data.pay_type_text
            }
        }
        // These fields are copied as given, and amounts get a "¥" prefix by string concatenation.
        // Deductions get "-¥", so a coupon_deducted of 5 shows as "-¥5".
        GlideUtil.loadRound(context, data.thumb, iv_img, 4)
        tv_type.text = data.goods_type_text
        tv_title.text = data.goods_name
        tv_price.text = "¥"+data.price
        tv_overtime.text = data.wap_expire_time_text + "到期"
        tv_normal_price.text = "¥"+data.price
        tv_coupons.text = "-¥"+data.coupon_deducted
        tv_integral.text = "-¥"+data.point_deducted
        tv_order_sn.text = data.order_sn
        tv_order_time.text = data.create_time
        // The goods count as a question bank only when goods_type_text exactly equals this
        // literal. Mode 1 and mode 2 map to their own labels, and any other mode falls to
        // previous_exam.
        if (data.goods_type_text == "题库") {
            tv_overtime.visibility = View.GONE
            ll_question_from.visibility = View.VISIBLE
            val type = when (data.mode) {
                1 -> getString(R.string.chapter_practice)
                2 -> getString(R.string.simulation_test)
                else -> getString(R.string.previous_exam)
            }
            tv_subject_title.text = data.subject_title
            tv_from_type.text = "($type)"
        }
        // The price is split at the dot into a whole part and a fraction. For 12.5, the text
        // "12.5" becomes ["12","5"], showing "12" and ".5". For 12.0 the fraction "0" is hidden.
        // For 9.05 the text ".05" is shown, because only the check uses toInt. With no dot, the
        // fraction view is hidden.
        val priceList = data.pay_price.toString().split(".")
        tv_unit.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_real_price.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_float.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_unit.text = "¥"
        tv_real_price.text = priceList[0]
        if (priceList.size > 1) {
            if (priceList[1].toInt() == 0) {
                tv_float.visibility = View.GONE
            } else {
                tv_float.visibility = View.VISIBLE
                tv_float.text = "." + priceList[1]
            }
        } else {
            tv_float.visibility = View.GONE
        }
        // The click uses the data from this load. An unpaid question bank only shows a toast. Mode
        // 1 opens ScreeningActivity. Other modes fetch questions directly unless no_end_exam is 1,
        // and in that case a restart dialog is shown first. Goods that are not a question bank
        // open the course detail.
        rl_goods.setOnClickListener {
            if (data.goods_type_text == "题库") {
                if (data.order_status != 2) {
                    ToastUtil.showShortToast(context, "请先购买")
                } else {
                    if (data.mode == 1) {
                        val bundle = Bundle()
                        bundle.putInt("id", data.chapter_id)
                        bundle.putInt("mode", 1)
                        bundle.putString("chapter_name", data.goods_name)
                        bundle.putInt("subject_id",data.subject_id)
                        StartActivityUtil.start(this, ScreeningActivity::class.java, bundle)
                    } else {
                        if (data.no_end_exam!=1){
                            getQuestion()
                        }else{
                            val fragment = MyDialogFragment().instance(Constants.EXAM_START_AGAIN)
                            fragment.show(supportFragmentManager, "重新开始")
                            fragment.setClickListener(RestartExamListener(this,data))
                            fragment.setOnCancelClickListener(RestartCancelListener(this))
                        }
                    }
                }
            }else{
                val bean = ClassDetailBean()
                bean.goods_type = data.goods_type
                bean.goods_sn = data.goods_sn
                Utils.goCourseDetailActivity(this, bean)
            }
        }
    }

    /**
     * The question list comes back in success(QuestionListBean), which reads bean again to fill
     * the practice screen's extras.
     */
    internal fun getQuestion() {
        dialog.show()
        detailPresenter.load(bean!!.chapter_id)
    }

    override fun success(data: QuestionListBean) {
        dialog.dismiss()
        // If no detail has been loaded, nothing is started, though the dialog is still dismissed.
        bean?.let {
            val bundle = Bundle()
            bundle.putParcelable("question",data)
            bundle.putInt("open_type", it.mode)
            bundle.putString("chapter_name", it.goods_name)
            bundle.putInt("chapter_id", it.chapter_id)
            bundle.putInt("is_continue",isContinue)
            StartActivityUtil.start(this,PracticeActivity::class.java,bundle)
        }
    }

    /**
     * Once the clear request succeeds, questions are fetched the same way as for a fresh start.
     */
    override fun clearSuccess(data: String) {
        getQuestion()
    }

    /**
     * Only the dialog is closed; unlike error(), no message is shown.
     */
    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 404) {
                dialogFragment.show(supportFragmentManager, "确认订单")
                // The listener ignores the button type. Any click queries the status of
                // orderBean.order_sn, and the answer arrives in statusSuccess.
                dialogFragment.setOnButtonClickListener(object : PayDialogFragment.OnButtonClickListener {
                    override fun onButtonClick(type: Int) {
                        dialog.show()
                        statusPresenter.load(orderBean.order_sn)
                    }
                })
            }
            if (requestCode == 405) {
                EventBus.getDefault().post(DeleteOrderBean())
                // data!! requires the result page to return an Intent. If "type" is missing it
                // defaults to 0, which opens the course detail. Type 1 reloads this order, and any
                // other value does nothing.
                when (data!!.getIntExtra("type", 0)) {
                    0 -> {
                        val bean = ClassDetailBean()
                        bean.goods_type = orderBean.goods_type
                        bean.goods_sn = orderBean.goods_sn
                        Utils.goCourseDetailActivity(this, bean)
                    }
                    1 -> load()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Always returns RESULT_OK, both for a plain back press and after a close in
        // success(String).
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Delivered on the main thread, so load() can safely show the dialog and update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PaySuccessBean) {
        load()
    }

}
