/*
 * Shows the VIP card screen: a user header, a horizontal list of ClassDetailBean plans with one
 * selected, and an HTML description in a WebView, all filled from one VipDataPresenter.load reply.
 * detailBean, list and selectPosition are set in success and onItemClick, then read by the buy and
 * share buttons. Buying opens ConfirmOrderActivity with request code 404. An OK result for that
 * code posts a LoginStateBean, starts a new VipActivity and leaves this one, so the screen
 * reloads.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.ImmersionBaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.LoginStateBean
import com.example.gzj.model.entity.VipDataBean
import com.example.gzj.presenter.VipDataPresenter
import com.example.gzj.ui.adapter.VipKindAdapter
import com.example.gzj.ui.contract.VipDataContract
import com.example.gzj.ui.fragment.PayDialogFragment
import com.example.gzj.ui.fragment.ShareFragment
import com.example.gzj.util.HtmlColorUtil
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import kotlinx.android.synthetic.main.activity_vip.*
import org.greenrobot.eventbus.EventBus

class VipActivity : ImmersionBaseActivity(), VipDataContract.View,
    BaseQuickAdapter.OnItemClickListener {
    private lateinit var presenter: VipDataPresenter
    private lateinit var adapter: VipKindAdapter
    private val list = ArrayList<ClassDetailBean>()
    /**
     * Index into list read by goConfirmOrderActivity. It starts at 0 to match the first plan,
     * which success preselects.
     */
    private var selectPosition = 0
    private lateinit var detailBean: VipDataBean
    override fun initView() {
        presenter = VipDataPresenter()
        presenter.init(this)
        // Names longer than 7 characters are cut: "abcdefghij" becomes "abcdefg...".
        tv_name.text = if (PrefUtil.getUserName(context).length > 7) {
            PrefUtil.getUserName(context).substring(0, 7) + "..."
        } else {
            PrefUtil.getUserName(context)
        }
        GlideUtil.loadHead(context, PrefUtil.getUserHead(context), iv_head)
        recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = VipKindAdapter(R.layout.item_vip_kind, list)
        recycler_view.adapter = adapter
        adapter.setOnItemClickListener(this)
        // JavaScript, file access and DOM storage are enabled for the description page. Wide
        // viewport with overview mode fits the page to the screen width.
        val settings: WebSettings = web_view.getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setDomStorageEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.defaultTextEncodingName = "UTF-8"
        ll_support.setOnClickListener {
            Utils.goSupportActivity(this@VipActivity)
        }
        iv_top_back.setOnClickListener {
            onBackPressed()
        }
        tv_back.setOnClickListener {
            onBackPressed()
        }
        // Once scrollY passes 150 px the top bar appears with the card title; at 150 or less it is
        // hidden.
        scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 150) {
                rl_top.visibility = View.VISIBLE
                tv_top_title.text = getString(R.string.vip_card)
            } else {
                rl_top.visibility = View.GONE
            }
        })
        bt_buy.setOnClickListener(View.OnClickListener {
            // list is filled only in success, which also sets detailBean, so a non-empty list
            // means detailBean can be read below.
            if (list.isEmpty()) {
                ToastUtil.showShortToast(context, "暂无会员卡规格")
                return@OnClickListener
            }
            // A null or any value other than 1 goes straight to the order screen. A value of 1
            // first shows PayDialogFragment, and any of its buttons then continues to the order
            // screen and closes the dialog.
            if (detailBean.is_has_order == null || detailBean.is_has_order != 1) {
                goConfirmOrderActivity()
            } else {
                val fragment = PayDialogFragment().instance(2)
                fragment.show(supportFragmentManager,
                    "支付订单"
                )
                fragment.setOnButtonClickListener(object : PayDialogFragment.OnButtonClickListener {
                    override fun onButtonClick(type: Int) {
                        goConfirmOrderActivity()
                        fragment.dismiss()
                    }
                })
            }
        })
        tv_share.setOnClickListener(View.OnClickListener {
            // detailBean is set only in success: before the data loads, share does nothing.
            if (!::detailBean.isInitialized) {
                return@OnClickListener
            }
            var fragment = ShareFragment()
            // Shares the h5_link from the loaded data with a fixed title and tag.
            fragment.newInstance(detailBean.h5_link as String, "会员卡", "vip")
                .show(supportFragmentManager, "分享")
        })
        dialog.show()
        presenter.load()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun success(data: VipDataBean) {
        dialog.dismiss()
        detailBean = data
        // Members see the icon, their expiry date and renewal text on the button. The is_expired
        // check below then overrides the icon and text, but not the button, so an expired member
        // still sees the renewal text.
        if (data.is_vip == null || data.is_vip != 1) {
            iv_vip.visibility = View.GONE
            tv_phone.text = "您还不是会员，快去开通吧！"
        } else {
            iv_vip.visibility = View.VISIBLE
            iv_vip.setImageResource(R.mipmap.icon_vip_light)
            tv_phone.text = "${data.expire_time}到期"
            bt_buy.text = "立即续费"
        }
        if (data.is_expired == 1) {
            iv_vip.visibility = View.VISIBLE
            tv_phone.text = "${data.expire_time} 已过期"
            iv_vip.setImageResource(R.mipmap.icon_vip_no_color)
        }
        list.clear()
        list.addAll(data.list)
        // The first plan is preselected, matching the initial selectPosition of 0.
        if (list.size > 0) {
            list[0].isSelect = 1
        }
        adapter.setNewData(list)
        // vip_text is recoloured, wrapped by Utils.getHtmlData and loaded with no base URL.
        web_view.loadDataWithBaseURL(
            null,
            Utils.getHtmlData(HtmlColorUtil.changeHtmlColor(data.vip_text)),
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * Unlike error, a network failure shows no toast.
     */
    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * Exactly one plan ends with isSelect 1, and all rows are redrawn. selectPosition records
     * which plan the buy button will order.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        selectPosition = position
        for (i in list.indices) {
            if (i == position) {
                list[i].isSelect = 1
            } else {
                list[i].isSelect = 0
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with 404, the code used in goConfirmOrderActivity, is acted on.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 404) {
            EventBus.getDefault().post(LoginStateBean(1))
            StartActivityUtil.start(this, VipActivity::class.java)
            onBackPressed()
        }
    }

    /**
     * Reads list[selectPosition], so callers must first check that list is not empty, as bt_buy
     * does.
     */
    fun goConfirmOrderActivity() {
        val bundle = Bundle()
        bundle.putString("good_sn", list[selectPosition].goods_sn)
        StartActivityUtil.start(this, ConfirmOrderActivity::class.java, bundle, 404)
    }
}
