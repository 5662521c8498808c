/*
 * Runs the phone-number login screen and the WeChat login path. initView wires the views and
 * starts three presenters: the country-code presenter fills countryCode and the picker, the WeChat
 * presenter turns an auth code into user data, and the Geetest presenter supplies the captcha's
 * first-step JSON. A phone login validates its input, then runs the captcha in customVerity; the
 * dialog result stores the challenge values in Constants and opens LoginCodeActivity. A WeChat
 * login sends an auth request, and its code arrives as a LoginWechatCode EventBus event, so
 * onCreate registers and onDestroy unregisters. tickState gates both paths on accepting the
 * agreement.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.CountryCodeBean
import com.example.gzj.model.entity.LoginStateBean
import com.example.gzj.model.entity.LoginWechatCode
import com.example.gzj.model.entity.WechatLoginBean
import com.example.gzj.presenter.CountryCodePresenter
import com.example.gzj.presenter.GeetestPresenter
import com.example.gzj.presenter.WechatLoginPresenter
import com.example.gzj.ui.contract.CountryCodeContract
import com.example.gzj.ui.contract.GeetestContract
import com.example.gzj.ui.contract.WechatLoginContract
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import android.content.Intent
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements three presenter view contracts, so each presenter's callbacks land in the methods
 * below.
 */
class LoginActivity : BaseActivity(), CountryCodeContract.View, WechatLoginContract.View, GeetestContract.View {
    private val TAG: String = LoginActivity::class.java.simpleName
    /**
     * Set to 1 once the agreement is ticked and 0 otherwise; both login buttons refuse to proceed
     * while it is 0. It starts at 1 when type is 2.
     */
    private var tickState = 0
    /**
     * Launch mode read from the "type" extra and forwarded to LoginCodeActivity. It becomes 1 when
     * a WeChat account has no bound mobile, and 2 hides the bottom area and pre-ticks the
     * agreement.
     */
    private var type = 0
    /**
     * Holds the last received country codes; onActivityResult indexes into it with the position
     * the picker returns.
     */
    private val list: MutableList<CountryCodeBean> = ArrayList()
    /**
     * Default prefix until the list arrives; only "+86" makes the login button demand exactly 11
     * digits.
     */
    private var countryCode: String = "+86"
    private var mWxApi: IWXAPI? = null
    private var loginPresenter: WechatLoginPresenter? = null
    private var geetestPresenter: GeetestPresenter? = null
    /**
     * Rebuilt on each login tap in customVerity; geetSuccess later attaches the first-step JSON to
     * it, so it must exist before that callback.
     */
    private var gt3ConfigBean: GT3ConfigBean? = null
    private var gt3GeetestUtils: GT3GeetestUtils? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        val background = bt_login.background
        (background as GradientDrawable).setColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_rule.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_secret.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        gt3GeetestUtils = GT3GeetestUtils(this)
        type = intent.getIntExtra("type", 0)
        if (type == 2) {
            tv_text1.text = "更换手机号"
            rl_bottom.visibility = View.GONE
            tickState = 1
        }
        // Must run before wxLogin, which force-unwraps mWxApi.
        registerToWX()
        //获取国家区号
        val presenter = CountryCodePresenter()
        presenter.init(this)
        presenter.load()
        loginPresenter = WechatLoginPresenter()
        loginPresenter!!.init(this)
        geetestPresenter = GeetestPresenter()
        geetestPresenter!!.init(this)
        // Toggles the tick: when set, the check shows in theme color and the circle turns black;
        // when cleared, the check hides and the circle turns grey.
        rl_tick.setOnClickListener {
            if (tickState == 0) {
                iv_tick.visibility = View.VISIBLE
                iv_tick.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
                iv_circle.setTextColor(getColor(R.color.color_black))
                tickState = 1
            } else {
                iv_tick.visibility = View.GONE
                iv_circle.setTextColor(getColor(R.color.color_999))
                tickState = 0
            }
        }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is only dimmed to 0.4 alpha while the field is empty and stays
                // clickable, which is why the click handler checks for empty input again.
                if (s!!.isNotEmpty()) {
                    bt_login.alpha = 1.0f
                    tv_delete.visibility = View.VISIBLE
                } else {
                    bt_login.alpha = 0.4f
                    tv_delete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        /** 登录 */
        bt_login.setOnClickListener {
            if (TextUtils.isEmpty(et_phone.text.toString())) {
                ToastUtil.showShortToast(context, "手机号码不能为空")
                return@setOnClickListener
            }
            // Example: with "+86", a 10-digit number such as "1380013800" is rejected; any other
            // prefix skips the length check.
            if ("+86" == countryCode && et_phone.text.toString().length != 11) {
                ToastUtil.showShortToast(context, "手机号码格式不正确")
                return@setOnClickListener
            }
            if (tickState == 0) {
                ToastUtil.showShortToast(context, "请认真阅读并同意用户协议和隐私政策")
                return@setOnClickListener
            }
            // All checks passed; the captcha starts, and goCodeActivity runs only after its dialog
            // result.
            customVerity()
        }
        /** 删除 */
        tv_delete.setOnClickListener { et_phone.setText("") }
        /** 返回 */
        iv_fork.setOnClickListener { onBackPressed() }
        /** 微信 */
        tv_wechat.setOnClickListener {
            if (tickState == 0) {
                ToastUtil.showShortToast(context, "请认真阅读并同意用户协议和隐私政策")
                return@setOnClickListener
            }
            wxLogin()
        }
        /**用户协议隐私政策 */
        val bundle = Bundle()
        tv_rule.setOnClickListener {
            bundle.putInt("type", 0)
            StartActivityUtil.start(this, UserAgreementActivity::class.java, bundle)
        }
        tv_secret.setOnClickListener {
            bundle.putInt("type", 1)
            StartActivityUtil.start(this, UserAgreementActivity::class.java, bundle)
        }
    }

    /**
     * 跳转验证验证码
     */
    private fun goCodeActivity() {
        // Sends the trimmed number, the chosen prefix and the current type, so the code screen
        // receives the same launch mode this screen holds.
        val bundle = Bundle()
        bundle.putString("phone", et_phone.text.toString().trim())
        bundle.putString("area_code", countryCode)
        bundle.putInt("type", type)
        StartActivityUtil.start(this, LoginCodeActivity::class.java, bundle)
    }

    /**
     * 注册到微信
     */
    private fun registerToWX() {
        // The same app id creates the API object and registers it.
        mWxApi = WXAPIFactory.createWXAPI(this, Utils.getWechatAppId(context), false)
        mWxApi!!.registerApp(Utils.getWechatAppId(context))
    }

    /**
     * 微信登录
     */
    private fun wxLogin() {
        // The reply does not return here; onMessageEvent takes the code from a LoginWechatCode
        // event and passes it to loginPresenter.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "diandi_wx_login"
        mWxApi!!.sendReq(req)
    }

    override fun showFailed(msg: String) {

    }

    /**
     * 微信登录获取用户信息数据成功
     */
    override fun loginSuccess(data: WechatLoginBean) {
        // Closes the dialog that onMessageEvent showed.
        dialog.dismiss()
        // With no mobile bound, the WeChat token and profile go only into Constants' short-lived
        // fields. The screen switches to phone verification with type 1, and that value then
        // travels to the code screen.
        if (TextUtils.isEmpty(data.mobile)) {
            //1绑定 手机号验证
            type = 1
            Constants.SHORT_TIME_TOKEN = data.user_Token
            Constants.SHORT_TIME_USER_NAME = data.nickname
            Constants.SHORT_TIME_USER_HEAD = data.avatar
            tv_text1.text = getString(R.string.safe_check)
            et_phone.setText("")
            tv_text2.visibility = View.VISIBLE
            rl_bottom.visibility = View.GONE
        } else {
            //已绑定手机号，直接登录
            PrefUtil.setToken(context, data.user_Token)
            PrefUtil.setUserName(context, data.nickname)
            PrefUtil.setUserHead(context, data.avatar)
            EventBus.getDefault().post(LoginStateBean(1))
            StartActivityUtil.start(this, MainActivity::class.java)
            onBackPressed()
        }
    }

    /**
     * 微信登录获取用户信息数据失败
     */
    override fun loginError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * 获取国家区号成功
     */
    override fun success(data: List<CountryCodeBean>) {
        list.clear()
        list.addAll(data)
        // The first entry becomes the default prefix; an empty list keeps "+86".
        if (list.size > 0) {
            countryCode = list[0].code
        }
        // The picker opens only after the list has loaded; its result returns under request code
        // 100.
        ll_country_code.setOnClickListener {
            val bundle = Bundle()
            // putParcelableArrayList needs an ArrayList, so the received list is cast to one.
            bundle.putParcelableArrayList("list", data as ArrayList<out Parcelable?>)
            StartActivityUtil.start(this, SelectCountryCodeActivity::class.java, bundle, 100)
        }
    }

    override fun networkError() {}

    /**
     * 请求区号列表失败
     */
    override fun error(msg: String) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the current prefix unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // The picker returns only an index, which is resolved against list; for example, position
        // 3 selects list[3].code.
        countryCode = list[data!!.getIntExtra("position", 0)].code
        tv_country_code.text = countryCode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy, so events arrive only while this activity
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears the short-lived token that loginSuccess may have stored for the bind path.
        Constants.SHORT_TIME_TOKEN = ""
        // Releases the captcha helper created in initView.
        gt3GeetestUtils!!.destory()
    }

    /**
     * Delivered on the main thread because the handler shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginWechatCode) {
        dialog.show()
        loginPresenter!!.load(event.code)
    }

    /**
     * 极验验证
     */
    private fun customVerity() {
        // 配置bean文件
        gt3ConfigBean = GT3ConfigBean()
//设置验证模式
        gt3ConfigBean!!.setPattern(1)
// 设置点击灰色区域是否消失
        gt3ConfigBean!!.setCanceledOnTouchOutside(false)
// 设置语言
        gt3ConfigBean!!.setLang(null)
// 设置加载webview超时时间，单位毫秒
        gt3ConfigBean!!.setTimeout(10000)
// 设置webview请求超时，单位毫秒
        gt3ConfigBean!!.setWebviewTimeout(10000)
// 设置回调监听
        gt3ConfigBean!!.setListener(object : GT3Listener() {
            override fun onDialogReady(duration: String) {
                Log.e(TAG, "GT3BaseListener-->onDialogReady-->$duration")
            }

            override fun onReceiveCaptchaCode(captchaCode: Int) {
                Log.e(TAG, "GT3BaseListener-->onReceiveCaptchaCode-->$captchaCode")
            }

            override fun onDialogResult(result: String) {
                Log.e(TAG, "GT3BaseListener-->onDialogResult-->$result")
                // The result JSON is parsed once per field, and optString yields an empty string
                // for a missing key. The three values are stored globally before the code screen
                // opens.
                Constants.GEETEST_CHALLENGE = JSONObject(result).optString("geetest_challenge")
                Constants.GEETEST_SECCODE = JSONObject(result).optString("geetest_seccode")
                Constants.GEETEST_VALIDATE = JSONObject(result).optString("geetest_validate")
                goCodeActivity()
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
//                    极验验证失败
                Log.e(TAG, "GT3BaseListener-->onFailed-->$errorBean")
            }

            // Tapping the captcha button starts the first-step request, and its reply comes back
            // in geetSuccess.
            override fun onButtonClick() {
                // notify captcha to start serve after the button has been clicked
                geetestPresenter!!.load()
            }
        })
// 将配置bean加载到验证初始化中
        gt3GeetestUtils!!.init(gt3ConfigBean)
        // 开始自定义流程
        gt3GeetestUtils!!.startCustomFlow()
    }

    /**
     * Finishes the chain that onButtonClick began: the server JSON goes into the config as
     * api1Json, and getGeetest continues the dialog, which ends in onDialogResult.
     */
    override fun geetSuccess(data: String) {
        Log.i(TAG, "RequestAPI1-->onPostExecute: $data")
        gt3ConfigBean!!.api1Json = JSONObject(data)
        gt3GeetestUtils!!.getGeetest()
    }
}
