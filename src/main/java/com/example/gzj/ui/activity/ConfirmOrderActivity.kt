/*
 * Runs a checkout screen for one goods item, whose serial arrives in the "good_sn" intent extra.
 * initView wires four presenters, and each one reports back through the matching View override:
 * goods details, the price check, order creation and order status. The user's choices live in
 * shared fields: payType, promoCode and integralState. Each price check and each order request
 * reads these fields, and the last goods and order responses are kept for later use.
 * onActivityResult then chains the payment page, the result page and the order page through
 * request codes 404, 405 and 406.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.GoodsOrderBean
import com.example.gzj.model.entity.OrderBean
import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.model.entity.PaySuccessBean
import com.example.gzj.presenter.CheckPromoPresenter
import com.example.gzj.presenter.ConfirmOrderPresenter
import com.example.gzj.presenter.ExamDetailPresenter
import com.example.gzj.presenter.GoodsOrderPresenter
import com.example.gzj.presenter.OrderStatusPresenter
import com.example.gzj.ui.contract.CheckPromoContract
import com.example.gzj.ui.contract.ConfirmOrderContract
import com.example.gzj.ui.contract.GoodsOrderContract
import com.example.gzj.ui.contract.OrderStatusContract
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.ui.fragment.PayDialogFragment
import com.example.gzj.ui.fragment.PromoDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil

import kotlinx.android.synthetic.main.activity_confirm_order.*

import org.greenrobot.eventbus.EventBus

/**
 * Besides the presenter View contracts, it receives the code entered in PromoDialogFragment
 * through onPromoClick.
 */
class ConfirmOrderActivity : BaseActivity(),GoodsOrderContract.View,CheckPromoContract.View,
    PromoDialogFragment.OnPromoClickListener,ConfirmOrderContract.View,OrderStatusContract.View{
    /**
     * Each presenter is created and bound with init(this) in initView before any load call, since
     * the callbacks land on this activity.
     */
    private lateinit var presenter: GoodsOrderPresenter
    private lateinit var checkPresenter: CheckPromoPresenter
    private lateinit var orderPresenter: ConfirmOrderPresenter
    private lateinit var statusPresenter: OrderStatusPresenter
    private lateinit var dialogFragment:PayDialogFragment
    private var detailPresenter:ExamDetailPresenter?=null
    private var promoDialog: PromoDialogFragment? = null
    /**
     * Filled from the intent in initView and sent with every goods, price-check and order request.
     */
    private var goodSn = ""
    private var bean:GoodsOrderBean?=null
    private var orderBean:OrderBean?=null
    /**
     * An empty string means no code applied. It is cleared when the price check rejects the code
     * or when the user deletes it.
     */
    var promoCode = ""
    /**
     * 1 is the WeChat row and 2 is the Alipay row. It defaults to 1, and the initial theme
     * colouring marks WeChat as selected.
     */
    private var payType = 1
    /**
     * The value 100 switches the goods layout to subject information and sends the user to
     * practice after payment.
     */
    private var questionOpen = 0  //从背题库跳转过来
    private var integralState = 0  //0不使用积分 1使用积分
    override fun initView() {
        setToolBarTitle(R.string.confirm_order)
        // The non-null assertion throws if the activity is started without "good_sn".
        goodSn = intent.getStringExtra("good_sn")!!
        questionOpen = intent.getIntExtra("open_type",0)
        presenter = GoodsOrderPresenter()
        presenter.init(this)
        checkPresenter = CheckPromoPresenter()
        checkPresenter.init(this)
        orderPresenter = ConfirmOrderPresenter()
        orderPresenter.init(this)
        statusPresenter = OrderStatusPresenter()
        statusPresenter.init(this)
        // A single instance is created here and shown again on each 404 result.
        dialogFragment = PayDialogFragment().instance(1)
        // A stored flag of 0 hides the Alipay row, so payType can then only stay 1.
        if (PrefUtil.getOpenAlipay(context) == 0){
            rl_alipay.visibility = View.GONE
        }else{
            rl_alipay.visibility = View.VISIBLE
        }
        // The cast assumes the button background is a GradientDrawable, which is then filled with
        // the theme colour.
        val drawable = bt_pay.background as GradientDrawable
        drawable.setColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_unit.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_real_amount.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_discount_money.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        iv_wechat_circle.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        // Both rows swap the full and small circle icons between themselves, and only payType
        // carries the choice into the order request.
        rl_wechat_pay.setOnClickListener {
            iv_wechat_circle.setText(getString(R.string.icon_full_circle))
            iv_wechat_circle.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
            iv_alipat_circle.setText(getString(R.string.icon_circle_small))
            iv_alipat_circle.setTextColor(getColor(R.color.color_cc))
            payType = 1
        }
        rl_alipay.setOnClickListener {
            iv_alipat_circle.setText(getString(R.string.icon_full_circle))
            iv_alipat_circle.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
            iv_wechat_circle.setText(getString(R.string.icon_circle_small))
            iv_wechat_circle.setTextColor(getColor(R.color.color_cc))
            payType = 2
        }
        // A new dialog is created on each tap, and promoDialog keeps the latest one so
        // checkSuccess can report to it or dismiss it.
        tv_promo_add.setOnClickListener {
            promoDialog = PromoDialogFragment()
            promoDialog!!.setOnPromoClickListener(this)
            promoDialog!!.show(supportFragmentManager, "优惠券")
        }

        // The order is built from the current payType, promoCode and integralState, and the reply
        // arrives in success(OrderBean).
        bt_pay.setOnClickListener {
            dialog.show()
            orderPresenter.load(goodSn,payType,promoCode,integralState)
        }
        // The first goods load shows the loading dialog, and success(GoodsOrderBean) or an error
        // callback dismisses it.
        dialog.show()
        presenter.load(goodSn)

    }

    override fun getLayoutId(): Int {
      return R.layout.activity_confirm_order
    }

    /**
     * An order_status of 1 only shows a toast, and 2 opens the result page with request 405. Any
     * other value just closes both dialogs.
     */
    override fun statusSuccess(data: OrderDetailBean) {
       dialog.dismiss()
        dialogFragment.dismiss()
        if (data.order_status == 1){  //未支付完成
            ToastUtil.showShortToast(context,"订单未支付完成")
        }else if (data.order_status == 2){
            val bundle = Bundle()
            bundle.putInt("question_open",questionOpen)
            StartActivityUtil.start(this, PayStateActivity::class.java, bundle,405)
        }
    }

    /**
     * When is_pay is not 1 the H5 payment page opens with request 404. Otherwise the result page
     * opens directly with 405. orderBean is kept because later results need its order_sn.
     */
    override fun success(data: OrderBean) {
        dialog.dismiss()
        orderBean = data
        val bundle = Bundle()
        if (data.is_pay != 1) {
            bundle.putInt("pay_type",payType)
            bundle.putParcelable("order",data)
            StartActivityUtil.start(this, H5PayActivity::class.java, bundle,404)
        }else{
            bundle.putInt("question_open",questionOpen)
            StartActivityUtil.start(this, PayStateActivity::class.java, bundle,405)
        }
    }

    override fun success(data: GoodsOrderBean) {
        dialog.dismiss()
        bean = data
        tv_type.text = data.goods_type_text
        // A course_mode of 2 replaces the type text with the live-course string, filled with
        // course_people.
        if (data.course_mode == 2){
            tv_type.text = getString(R.string.live_course_type2,data.course_people)
        }

        // goods_type 7 shows a local icon instead of the thumbnail, and goods_type 9 titles the
        // row with title instead of goods_name.
        if (data.goods_type != 7) {
            GlideUtil.loadRound(context, data.thumb, iv_img, 2)
        }else{
            iv_img.setImageResource(R.mipmap.icon_vip_order)
        }
        if (data.goods_type != 9) {
            tv_title.text = data.goods_name
        }else{
            tv_title.text = data.title
        }
        tv_price.text = data.price_text
        tv_overtime.text = data.over_time_text
        tv_real_amount.text = data.price
        if (data.buy_point == null){
            tv_get_integral.visibility = View.GONE
        }else{
            tv_get_integral.setText("可得"+data.buy_point+"积分")
        }
        // For question-bank launches, mode maps to a label: 1 is chapter practice, 2 is simulation
        // test, and any other value is previous exam.
        if (questionOpen == 100){
            tv_overtime.visibility = View.GONE
            ll_question_from.visibility = View.VISIBLE
            val type = when(data.mode){
                1-> getString(R.string.chapter_practice)
                2-> getString(R.string.simulation_test)
                else->{getString(R.string.previous_exam)}
            }
            tv_subject_title.text = data.subject_title
            tv_from_type.text = "($type)"
        }

        // When is_enable is 0 the points row is hidden. Otherwise each tap flips integralState
        // between 0 and 1 and reprices with the current promoCode, so points and coupon are always
        // checked together.
        if (data.is_enable != 0){
            rl_integral.visibility = View.VISIBLE
            tv_integral_deduction.text = data.point_msg
            rl_integral.setOnClickListener {
                if (integralState == 0){
                    iv_integral_circle.text = getString(R.string.icon_full_circle)
                    iv_integral_circle.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
                    integralState = 1
                }else{
                    iv_integral_circle.text = getString(R.string.icon_circle_small)
                    iv_integral_circle.setTextColor(getColor(R.color.color_cc))
                    integralState = 0
                }
                discountLoad(promoCode)
            }
            // Only point_flag 2 shows the selectable circle. Otherwise a "not used" label is
            // shown and the row does not toggle points.
            if (data.point_flag != 2){
                rl_circle.visibility = View.GONE
                tv_not_use.visibility = View.VISIBLE
                rl_integral.setOnClickListener(null)
            }else{
                rl_circle.visibility = View.VISIBLE
                tv_not_use.visibility = View.GONE
            }
        }else{
            rl_integral.visibility = View.GONE
        }
    }

    /**
     * Price and points text update on every reply. A coupon_flag other than 2 means the code was
     * not applied, so promoCode is cleared, and the message goes to the promo dialog only while it
     * is visible.
     */
    override fun checkSuccess(data: GoodsOrderBean) {
        dialog.dismiss()
        tv_real_amount.text = data.price
        tv_get_integral.text = "可得"+data.buy_point+"积分"
        if ( data.coupon_flag != 2){
            promoCode = ""
            if (promoDialog != null && promoDialog!!.isVisible){
                promoDialog!!.setError(data.coupon_msg)
            }
        }else{
            promoDialog!!.dismiss()
            tv_promo_add.visibility = View.GONE
            ll_discount.visibility = View.VISIBLE
            tv_tag.text = getString(R.string.icon_delete)
            tv_tag.isEnabled = true
            // Deleting asks for confirmation first. Confirming clears the code, restores the add
            // link and reprices without a coupon.
            tv_tag.setOnClickListener {
                val fragment = MyDialogFragment().instance(Constants.DELETE_PROMO_CODE)
                fragment.show(supportFragmentManager, "退出登录")
                fragment.setClickListener(object : MyDialogFragment.OnClickListener {
                    override fun click() {
                        // 删除优惠码后重新计算价格
                        promoCode = ""
                        tv_promo_add.visibility = View.VISIBLE
                        ll_discount.visibility = View.GONE
                        discountLoad(promoCode)
                    }
                })
            }

            // All branches hide the tag. Types 1 and 2 show the amount, so a coupon_money of "10"
            // reads "- ¥10". Any other type shows the free label.
            if (data.discount_type == 1){
                ll_discount_tag.visibility = View.GONE
                tv_discount_money.text = "- ¥"+data.coupon_money
            }else if (data.discount_type == 2){
                ll_discount_tag.visibility = View.GONE
                tv_discount_money.text = "- ¥"+data.coupon_money
            }else{
                ll_discount_tag.visibility = View.GONE
                tv_discount_money.text = "免费"
            }

        }
    }

    /**
     * Only the loading dialog closes here, so the shown price stays as before and promoCode keeps
     * the value set in onPromoClick.
     */
    override fun checkError(msg: String) {
        dialog.dismiss()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context,msg)
    }
    /**
     * The code is stored before the check so that checkSuccess can clear it again on rejection.
     */
    override fun onPromoClick(code: String) {
      promoCode = code
        discountLoad(code)
    }

    /**
     * Shows the loading dialog and asks for a price with the given code and the current
     * integralState. The reply goes to checkSuccess or checkError.
     */
    fun discountLoad(code:String){
        dialog.show()
        checkPresenter.load(goodSn,code,integralState)
    }

    /**
     * Results other than RESULT_OK are ignored, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK)
            return
        // After the H5 page returns, the pay dialog's button triggers a status query for the
        // stored order, and the reply goes to statusSuccess. The button type is not used.
        if (requestCode == 404){
            dialogFragment.show(supportFragmentManager, "确认订单")
            dialogFragment.setOnButtonClickListener(object :PayDialogFragment.OnButtonClickListener{
                override fun onButtonClick(type: Int) {
                    dialog.show()
                    statusPresenter.load(orderBean!!.order_sn)
                }
            })
        }
        // A type of 0 returns to study. For question-bank launches this opens practice and posts
        // PaySuccessBean; otherwise RESULT_OK goes to the caller. A type of 1 opens the order
        // detail page with request 406.
        if (requestCode == 405){
          if (data!!.getIntExtra("type",0) == 0){  //返回学习
              if (questionOpen == 100) {
                  goPractice()
                  EventBus.getDefault().post(PaySuccessBean())
              }else{
                  setResult(Activity.RESULT_OK)
              }
             onBackPressed()
          }else if (data!!.getIntExtra("type",0) == 1){ //查看订单
              val bundle = Bundle()
              bundle.putString("order_sn",orderBean!!.order_sn)
              StartActivityUtil.start(this, OrderDetailActivity::class.java, bundle, 406)
          }
        }
        // onBackPressed runs before goPractice, so practice is started while this screen is
        // already finishing.
        if (requestCode == 406){  //查看完订单返回
            setResult(Activity.RESULT_OK)
            onBackPressed()
            if (questionOpen == 100) {
                goPractice()
                EventBus.getDefault().post(PaySuccessBean())
            }
        }
    }

    /**
     * Only mode 1 opens ScreeningActivity, passing the goods id, chapter title and subject_id.
     * Both ids are asserted non-null.
     */
    private fun goPractice(){
        if (bean!= null){
           if (bean!!.mode == 1){
               val bundles = Bundle()
               bundles.putInt("id", bean!!.id!!)
               bundles.putInt("mode", 1)
               bundles.putString("chapter_name",  bean!!.title)
               bundles.putInt("subject_id", bean!!.subject_id!!)
               StartActivityUtil.start(this, ScreeningActivity::class.java, bundles)
           }

        }
    }
}
