/*
 * Shows a bottom sheet with one of two layouts, picked by an integer mode stored in the fragment
 * arguments: a clear-cache confirmation or an order payment picker. instance() puts the mode into
 * the arguments, onCreate reads it back, and onCreateView wires up only that mode's views.
 * Register a listener with setClickListener before the sheet is shown, because the confirm buttons
 * call it non-null-asserted. Inside that callback, getPayType() tells which payment row was last
 * tapped.
 */
package com.example.gzj.ui.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.gzj.R
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_bottom.view.*

/**
 * tip 弹框
 */
class BottomFragment : BottomSheetDialogFragment() {

    // Mode read from the arguments in onCreate. Any value other than the two handled constants
    // leaves the inflated layout with no click handlers.
    private var type = 0

    private var listener: OnClickListener? = null

    private var payType = 1 //1：微信支付 2：支付宝支付

    // Returns a new sheet instead of configuring this one. The mode goes into the arguments so the
    // fragment still has it when the system recreates it.
    fun instance(type: Int): BottomFragment {
        val dialog = BottomFragment()
        val bundle = Bundle()
        bundle.putInt("type", type)
        dialog.arguments = bundle
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Throws if the sheet was not built through instance(), because the arguments are then
        // null.
        val bundle = arguments!!
        type = bundle.getInt("type")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_bottom, container, false)
        if (type == Constants.CLEAN_CACAHE) {
            view.tv_clean.setOnClickListener {
                listener!!.onClick()
                dismiss()
            }
            view.tv_cancel.setOnClickListener {
                dismiss()
            }
        } else if (type == Constants.ORDER_PAY) {
            view.ll_clean.visibility = View.GONE
            view.ll_order_pay.visibility = View.VISIBLE
            val themeDrawable = view.tv_confirm.background as GradientDrawable
            themeDrawable.setColor(Color.parseColor(Utils.getThemeColor(context)))

            // A stored value of 0 hides the Alipay row, so WeChat (payType 1) is the only and
            // default choice.
            if (PrefUtil.getOpenAlipay(this.context) == 0) {
                view.rl_alipay.visibility = View.GONE
            }
            view.iv_wechat_circle.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
            // The two rows behave as a radio pair: tapping one fills its circle in the theme
            // color, resets the other to a small grey circle and records the choice in payType.
            view.rl_wechat_pay.setOnClickListener {
                view.iv_wechat_circle.setText(getString(R.string.icon_full_circle))
                view.iv_wechat_circle.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
                view.iv_alipat_circle.setText(getString(R.string.icon_circle_small))
                view.iv_alipat_circle.setTextColor(context!!.getColor(R.color.color_cc))
                payType = 1
            }
            view.rl_alipay.setOnClickListener {
                view.iv_alipat_circle.setText(getString(R.string.icon_full_circle))
                view.iv_alipat_circle.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
                view.iv_wechat_circle.setText(getString(R.string.icon_circle_small))
                view.iv_wechat_circle.setTextColor(context!!.getColor(R.color.color_cc))
                payType = 2
            }
            // The listener runs before dismiss, so it can still read getPayType() from this
            // instance.
            view.tv_confirm.setOnClickListener {
                listener!!.onClick()
                dismiss()
            }
            view.iv_back.setOnClickListener {
                dismiss()
            }
        }
        return view
    }

    interface OnClickListener {
        fun onClick()
    }

    fun setClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun getPayType(): Int {
        return payType
    }
}
