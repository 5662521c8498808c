/*
 * Shows a bottom-sheet payment prompt whose text and buttons depend on the "type" argument. Type 1
 * asks whether payment finished and blocks both outside-touch and back-key dismissal. Type 2
 * offers to pay a pending order. Clicks go to an OnButtonClickListener, which must be set before
 * the user taps a button.
 */
package com.example.gzj.ui.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.example.gzj.R
import com.example.gzj.util.Utils

class PayDialogFragment : DialogFragment(), DialogInterface.OnKeyListener {

    private var type = 0
    private var listener: OnButtonClickListener? = null

    /**
     * This is a member function that builds a new dialog carrying type in its arguments.
     */
    fun instance(type: Int): PayDialogFragment {
        val fragment = PayDialogFragment()
        val bundle = Bundle()
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // getInt gives 0 for a missing key, and 0 matches neither branch in onCreateView, so the
        // layout's own text stays.
        type = arguments!!.getInt("type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_pay_dialog, container, false)
        (view.findViewById<TextView>(R.id.tv_bt1).background as GradientDrawable).setColor(Color.parseColor(Utils.getThemeColor(context)))
        if (type == 1) {
            // DialogFragment creates its dialog before onCreateView, so dialog is available here.
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setOnKeyListener(this)
            view.findViewById<TextView>(R.id.tv_text).text = "请确认支付是否完成"
            view.findViewById<TextView>(R.id.tv_bt1).text = "已完成支付"
            view.findViewById<TextView>(R.id.tv_bt2).text = "支付遇到问题，重新支付"
            // In type 1 both buttons report the same value, 1.
            view.findViewById<TextView>(R.id.tv_bt1).setOnClickListener { listener!!.onButtonClick(1) }
            view.findViewById<TextView>(R.id.tv_bt2).setOnClickListener { listener!!.onButtonClick(1) }
        } else if (type == 2) {
            view.findViewById<TextView>(R.id.tv_text).text = "有待支付的订单"
            view.findViewById<TextView>(R.id.tv_bt1).text = "去支付"
            view.findViewById<TextView>(R.id.tv_bt2).text = "再想想"
            view.findViewById<TextView>(R.id.tv_bt1).setOnClickListener { listener!!.onButtonClick(1) }
            // "再想想" only closes the dialog; the listener is not told.
            view.findViewById<TextView>(R.id.tv_bt2).setOnClickListener { dismiss() }
        }
        return view
    }

    /**
     * The listener is not kept in arguments, so a recreated instance needs it set again before a
     * click.
     */
    fun setOnButtonClickListener(listener: OnButtonClickListener) {
        this.listener = listener
    }

    interface OnButtonClickListener {
        fun onButtonClick(type: Int)
    }

    // Swallows the back key so the dialog stays open
    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Any key other than back returns false and gets the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
