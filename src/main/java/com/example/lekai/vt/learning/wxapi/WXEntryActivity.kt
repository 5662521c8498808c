/*
 * Receives results that the WeChat SDK sends back to the app after a login or share request.
 * initView creates the IWXAPI client and passes the launching intent to it, and onNewIntent does
 * the same for any later intent. The SDK then calls onResp. On a successful login, onResp posts
 * the auth code on the default EventBus as a LoginWechatCode. Other outcomes only show a toast,
 * and every response ends by leaving the activity.
 */
package com.example.lekai.vt.learning.wxapi

import android.content.Intent
import android.util.Log

import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.LoginWechatCode
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.lekai.vt.learning.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    /**
     * Stays null until initView runs, so onNewIntent depends on initView having run first.
     */
    private var api: IWXAPI? = null

    private val TAG = "WXEntryActivity"
    private val RETURN_MSG_TYPE_LOGIN = ConstantsAPI.COMMAND_SENDAUTH //登录
    private val RETURN_MSG_TYPE_SHARE = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX //分享

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so getIntent returns the newest one and not the intent that
        // first launched the activity.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun initView() {
        api = WXAPIFactory.createWXAPI(this, Utils.getWechatAppId(context), false)
        try {
            api!!.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        Log.i(TAG, "onResp:------>")
        // The !! throws if the SDK delivers a null response.
        Log.i(TAG, "error_code:---->" + resp!!.errCode)

        val type = resp.type
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> //用户拒绝授权
                ToastUtil.showShortToast(context, "拒绝授权微信登录")

            BaseResp.ErrCode.ERR_OK -> {
                //用户同意
                when (type) {
                    RETURN_MSG_TYPE_LOGIN -> {
                        // The cast depends on a login-type response being a SendAuth.Resp. Any
                        // EventBus subscriber to LoginWechatCode receives this code.
                        val code = (resp as SendAuth.Resp).code
                        Log.i(TAG, "code:------>" + code)
                        EventBus.getDefault().post(LoginWechatCode(code))
                    }
                    RETURN_MSG_TYPE_SHARE -> ToastUtil.showShortToast(context, "微信分享成功")
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                //用户取消
                val toastWxMsg = when (type) {
                    RETURN_MSG_TYPE_LOGIN -> "取消了微信登录"
                    RETURN_MSG_TYPE_SHARE -> "取消了微信分享"
                    else -> ""
                }
                ToastUtil.showShortToast(context, toastWxMsg)
            }
        }
        // Runs after every response, including error codes the when does not list, so the activity
        // closes each time.
        onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wxentry
    }
}
