/*
 * Sends an SMS code to a phone number as soon as the page opens, checks the code the user types,
 * and routes to the next screen based on the outcome. initView reads the intent, creates the three
 * presenters with this activity as their view, and sends the first code request. Every presenter
 * request shows the shared loading dialog, and each callback dismisses it. Resending goes through
 * a Geetest captcha first: customVerity starts the flow, its button click fetches setup data that
 * geetSuccess passes to the SDK, and onDialogResult stores the captcha results in Constants before
 * requesting the code again.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.LoginStateBean
import com.example.gzj.presenter.GeetestPresenter
import com.example.gzj.presenter.GetCodePresenter
import com.example.gzj.presenter.PhoneLoginPresenter
import com.example.gzj.ui.contract.GeetestContract
import com.example.gzj.ui.contract.GetCodeContract
import com.example.gzj.ui.contract.PhoneLoginContract
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener

import kotlinx.android.synthetic.main.activity_login_code.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 验证码验证页面
 */
class LoginCodeActivity : BaseActivity(), GetCodeContract.View, PhoneLoginContract.View, GeetestContract.View {

    /**
     * Read from the intent and passed to every presenter call. The value 2 also stores the phone
     * globally and changes the success route, and the value 1 clears the short-time constants on
     * success.
     */
    private var type = 0
    private var codePresenter: GetCodePresenter? = null
    private var loginPresenter: PhoneLoginPresenter? = null
    private var geetestPresenter: GeetestPresenter? = null
    private var phone: String? = null
    private var areaCode: String? = null
    /**
     * Set to 1 after the server rejects an entered code.
     */
    private var codeError = 0
    /**
     * Holds the resend countdown started in getSuccess.
     */
    private var timer: CountDownTimer? = null
    private val TAG = LoginCodeActivity::class.java.simpleName
    private val handler: Handler = Handler()
    private var gt3GeetestUtils: GT3GeetestUtils? = null //极验验证码相关
    private var gt3ConfigBean: GT3ConfigBean? = null //极验验证码相关

    override fun getLayoutId(): Int {
        return R.layout.activity_login_code
    }

    override fun initView() {
        type = intent.getIntExtra("type", 0)
        gt3GeetestUtils = GT3GeetestUtils(this)
        phone = intent.getStringExtra("phone")
        areaCode = intent.getStringExtra("area_code")
        // Only type 2 writes the number into the shared Constants.PHONE_NUM.
        if (type == 2) {
            Constants.PHONE_NUM = phone!!
        }
        // Masks 11-digit +86 numbers, for example 13812345678 shows as 138****5678; any other
        // length or area code is shown whole.
        if (phone!!.length == 11 && areaCode == "+86") {
            tv_phone.text = phone!!.substring(0, 3) + "****" + phone!!.substring(7, 11)
        } else {
            tv_phone.text = phone!!
        }
        iv_fork.setOnClickListener {
            onBackPressed()
        }
        tv_get_code.setOnClickListener {
            customVerity()
        }
        // Fires once the code field is full, and submits the entered code with the same phone,
        // area code and type.
        ver_code.setOnCompleteListener {
            dialog.show()
            loginPresenter!!.load(phone!!, areaCode!!, it, type)
        }
        // Each presenter must be initialised with this view before its load is called, because the
        // results come back through this activity's callbacks.
        codePresenter = GetCodePresenter()
        codePresenter!!.init(this)
        loginPresenter = PhoneLoginPresenter()
        loginPresenter!!.init(this)
        geetestPresenter = GeetestPresenter()
        geetestPresenter!!.init(this)
        // The first code is requested without a captcha; only later resends go through
        // customVerity.
        dialog.show()
        codePresenter!!.load(phone!!, areaCode!!, type)
    }

    /**
     * Both branches dismiss the dialog, post LoginStateBean(1) and open the next screen, then
     * onBackPressed closes this page.
     */
    override fun success(data: String) {
        if (type == 2) {
            dialog.dismiss()
            ToastUtil.showShortToast(context, "更换手机号成功")
            EventBus.getDefault().post(LoginStateBean(1))
            StartActivityUtil.start(this, SettingActivity::class.java)
        } else {
            dialog.dismiss()
            ToastUtil.showShortToast(context, data)
            // Type 1 clears the three short-time values in Constants before going to MainActivity.
            if (type == 1) {
                Constants.SHORT_TIME_TOKEN = ""
                Constants.SHORT_TIME_USER_NAME = ""
                Constants.SHORT_TIME_USER_HEAD = ""
            }
            EventBus.getDefault().post(LoginStateBean(1))
            StartActivityUtil.start(this, MainActivity::class.java)
        }
        onBackPressed()
    }

    override fun phoneLoginError(msg: String) {
        dialog.dismiss()
        // This one error string opens an account-choice dialog instead of a toast. Confirming
        // opens ChoiceAccountActivity with the phone and area code, and cancelling closes this
        // page.
        if (msg == "10015") {
            val dialog = MyDialogFragment().instance(Constants.CHOICE_ACCOUNT)
            dialog.show(supportFragmentManager, "绑定账户")
            dialog.setClickListener(object : MyDialogFragment.OnClickListener {
                override fun click() {
                    val bundle = Bundle()
                    bundle.putString("phone", phone)
                    bundle.putString("area_code", areaCode)
                    StartActivityUtil.start(this@LoginCodeActivity, ChoiceAccountActivity::class.java, bundle)
                    onBackPressed()
                }
            })
            dialog.setOnCancelClickListener(object : MyDialogFragment.OnCancelClickListener {
                override fun cancelClick() {
                    onBackPressed()
                }
            })

        } else {
            // For any other error the code field is enabled again and marked red so the user can
            // retype the code.
            ToastUtil.showShortToast(context, msg)
            ver_code.setEnabled(true)
            ver_code.setEditTextBackGround(R.drawable.rounded_red_bg_5dp)
            tv_error.visibility = View.VISIBLE
            codeError = 1
        }
    }

    override fun getSuccess(data: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, data)
        // Counts down 60 seconds with a one-second tick, and each tick keeps the resend button
        // disabled. A tick with millisUntilFinished at 42500 shows 42, because integer division
        // drops the remainder.
        timer = object : CountDownTimer(60 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_get_code.isEnabled = false
                tv_get_code.setTextColor(getColor(R.color.color_999))
                tv_get_code.text =
                    context.getString(
                        R.string.reg_get_check_count_timer,
                        millisUntilFinished / 1000
                    )
            }

            // Restores the resend button in the theme colour once the countdown ends.
            override fun onFinish() {
                tv_get_code.isEnabled = true
                tv_get_code.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
                tv_get_code.text = context.getString(R.string.login_get_code_again)
            }
        }.start()
    }

    /**
     * Only hides the loading dialog; the button state is left unchanged.
     */
    override fun networkError() {
        dialog.dismiss()
    }

    /**
     * Puts the resend button in the same state as a finished countdown so the user can try again.
     */
    override fun getError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
        tv_get_code.isEnabled = true
        tv_get_code.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_get_code.text = context.getString(R.string.login_get_code_again)
    }

    override fun showFailed(msg: String) {
        dialog.dismiss()
    }

    /**
     * Each tap builds a fresh config and listener and loads them into the shared GT3GeetestUtils.
     */
    private fun customVerity() {
        gt3ConfigBean = GT3ConfigBean()
        gt3ConfigBean!!.pattern = 1
        gt3ConfigBean!!.isCanceledOnTouchOutside = false //设置点击灰色区域是否消失
        //设置语言，传入null则会根据系统语言适配
        gt3ConfigBean!!.lang = null
        gt3ConfigBean!!.timeout = 10000 //设置加载webview超时时间，单位毫秒
        gt3ConfigBean!!.webviewTimeout = 10000 //设置webview请求超时，单位毫秒
        // Only onDialogResult and onButtonClick drive the flow; the other callbacks just log.
        gt3ConfigBean!!.listener = object : GT3Listener() {
            override fun onDialogReady(duration: String?) {
                Log.e(TAG, "GT3BaseListener-->onDialogReady-->${duration!!}")
            }

            override fun onReceiveCaptchaCode(captchaCode: Int) {
                Log.e(TAG, "GT3BaseListener-->onReceiveCaptchaCode-->$captchaCode")
            }

            override fun onDialogResult(result: String?) {
                Log.e(TAG, "GT3BaseListener-->onDialogResult-->${result!!}")
                // Each field is read with optString, so a missing key is stored as an empty string
                // rather than throwing.
                Constants.GEETEST_CHALLENGE = JSONObject(result).optString("geetest_challenge")
                Constants.GEETEST_SECCODE = JSONObject(result).optString("geetest_seccode")
                Constants.GEETEST_VALIDATE = JSONObject(result).optString("geetest_validate")
                // With the captcha results stored, the code is requested again and the captcha
                // dialog is closed.
                dialog.show()
                codePresenter!!.load(phone!!, areaCode!!, type)
                gt3GeetestUtils!!.dismissGeetestDialog()
            }

            override fun onStatistics(result: String) {
                Log.e(TAG, "GT3BaseListener-->onStatistics-->$result")
            }

            override fun onClosed(num: Int) {
                Log.e(TAG, "GT3BaseListener-->onClosed-->$num")
            }

            override fun onSuccess(result: String) {
                Log.e(TAG, "GT3BaseListener-->onSuccess-->$result")
            }

            override fun onFailed(errorBean: GT3ErrorBean) {
                Log.e(TAG, "GT3BaseListener-->onFailed-->$errorBean")
            }

            override fun onButtonClick() {
                // Fetches the captcha setup data; the answer arrives in geetSuccess.
                geetestPresenter!!.load()
            }
        }

        //将配置bean加载到验证管理器中
        gt3GeetestUtils!!.init(gt3ConfigBean)
        //配置bean生效后即可启动Gt3Dialog.
        gt3GeetestUtils!!.startCustomFlow()
    }

    /**
     * Relies on customVerity having created gt3ConfigBean first. The button click in that flow is
     * what calls geetestPresenter.load, which leads here. The returned JSON becomes api1Json
     * before getGeetest loads the check.
     */
    override fun geetSuccess(data: String) {
        Log.i(TAG, "RequestAPI1-->onPostExecute: $data")
        //拿到第一个url接口返回的数据设置给bean，然后设置gt3Dialog去加载验证
        gt3ConfigBean!!.api1Json = JSONObject(data)
        gt3GeetestUtils!!.getGeetest()
    }

    /**
     * The body is empty, so a failed captcha setup request changes nothing on screen.
     */
    override fun error(msg: String) {
    }
}
