/*
 * Merges two accounts for a phone number and area code passed in the starting intent. The user
 * picks either the phone login or the WeChat login, sent to the presenter as "mobile" or "wechat".
 * After a successful merge the login screen opens and this one closes.
 */
package com.example.gzj.ui.activity

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.presenter.MergeAccountPresenter
import com.example.gzj.ui.contract.MergeAccountContract
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil

import kotlinx.android.synthetic.main.activity_choice_account.*

class ChoiceAccountActivity:BaseActivity(),MergeAccountContract.View{
    private lateinit var presenter:MergeAccountPresenter
    override fun getLayoutId(): Int {
        return R.layout.activity_choice_account
    }

    override fun initView() {
        setToolBarTitle("合并账号")
        // Both extras are required; the !! throws if either one is missing.
        val phone = intent.getStringExtra("phone")!!
        val areaCode = intent.getStringExtra("area_code")!!
        presenter = MergeAccountPresenter()
        presenter.init(this)
        tv_phone.setOnClickListener {
            merge("mobile",phone,areaCode)
        }
        tv_wechat.setOnClickListener {
            merge("wechat",phone,areaCode)
        }
    }

    private fun merge(opt:String,phone:String,areaCode:String){
        dialog.show()
        presenter.load(phone,areaCode,opt)
    }

    // The reply string is ignored; success always sends the user to log in again.
    override fun success(data: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context,"合并账户成功，请重新登录")
        StartActivityUtil.start(this,LoginActivity::class.java)
        onBackPressed()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context,msg)
    }
}
