/*
 * Shows a dialog for entering a promo code, with the confirm button and background tinted in the
 * theme color. An empty field dims the button and greys the underline. Confirm passes the entered
 * text to OnPromoClickListener and leaves the dialog open, so the host can dismiss it or report a
 * problem through setError. setError reads dialogView, so it only works after onCreateView has
 * run.
 */
package com.example.gzj.ui.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment

import com.example.gzj.R
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils

class PromoDialogFragment : DialogFragment() {
    /**
     * Holds the inflated root; it is set in onCreateView and read by initView and setError.
     */
    private var dialogView: View? = null
    private var listener: OnPromoClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialogView = inflater.inflate(R.layout.fragment_integral_dialog, container, false)
        // Listeners are attached before the view is returned, so they are in place when the dialog
        // first shows.
        initView()
        return dialogView
    }

    private fun initView() {
        (dialogView!!.findViewById<Button>(R.id.bt_confirm)
                .background as GradientDrawable).setColor(Color.parseColor(Utils.getThemeColor(context)))
        dialogView!!.findViewById<AppCompatImageView>(R.id.iv_promo_bg)
                .imageTintList = ColorStateList.valueOf(Color.parseColor(Utils.getThemeColor(context)))
        dialogView!!.findViewById<EditText>(R.id.et_promo_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A non-empty code gives a theme-colored underline and full opacity; an empty one
                // gives grey and 0.4 opacity. The button stays clickable when dimmed.
                if (s!!.isNotEmpty()) {
                    dialogView!!.findViewById<TextView>(R.id.tv_line)
                            .setBackgroundColor(Color.parseColor(Utils.getThemeColor(context)))
                    dialogView!!.findViewById<Button>(R.id.bt_confirm).alpha = 1f
                } else {
                    dialogView!!.findViewById<TextView>(R.id.tv_line)
                            .setBackgroundColor(context!!.getColor(R.color.color_line_gray))
                    dialogView!!.findViewById<Button>(R.id.bt_confirm).alpha = 0.4f
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        dialogView!!.findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            // Because the dimmed button still takes clicks, emptiness is checked again here; a
            // toast is shown and the listener is not called. Input of only spaces is not empty and
            // passes.
            if (TextUtils.isEmpty(dialogView!!.findViewById<EditText>(R.id.et_promo_code).text.toString())) {
                ToastUtil.showShortToast(context, "优惠码不能为空")
                return@setOnClickListener
            }
            // Throws if no listener was set; the dialog stays open after the call.
            listener!!.onPromoClick(dialogView!!.findViewById<EditText>(R.id.et_promo_code).text.toString())
        }
        dialogView!!.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    /**
     * The next text change resets the underline color but leaves tv_error showing until setError
     * is called again.
     */
    fun setError(error: String) {
        dialogView!!.findViewById<TextView>(R.id.tv_line).setBackgroundColor(context!!.getColor(R.color.color_red))
        dialogView!!.findViewById<TextView>(R.id.tv_error).text = error
    }

    fun setOnPromoClickListener(listener: OnPromoClickListener) {
        this.listener = listener
    }

    interface OnPromoClickListener {
        fun onPromoClick(code: String)
    }
}
