/*
 * Builds the loading dialog wholly in code. The Builder's setters only store values and return the
 * builder for chaining. create() reads the stored values: it makes a new dialog, puts a vertical
 * card holding a spinner and an optional message into it, and applies the two cancel flags. Each
 * create call makes a fresh dialog from the current values.
 */
package com.example.gzj.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Small modal "loading" box: a spinner with a message on a dark rounded card. Built with
 * Builder(context).setMessage(…).setCancelable(…).setCancelOutside(…).create().
 */
class LoadingDialog(context: Context) : Dialog(context) {

    class Builder(context: Context?) {
        /**
         * A null context throws NullPointerException here, when the builder is made, not later in
         * create.
         */
        private val context: Context = context!!
        private var message: String? = null
        /**
         * The defaults are that the back key closes the dialog and a touch outside does not.
         */
        private var cancelable = true
        private var cancelOutside = false

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        /** Whether the back key closes the dialog. */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /** Whether a touch outside the card closes the dialog. */
        fun setCancelOutside(cancelOutside: Boolean): Builder {
            this.cancelOutside = cancelOutside
            return this
        }

        fun create(): LoadingDialog {
            val dialog = LoadingDialog(context)
            // This must come before setContentView below; Android refuses window features once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val padding = dp(16f)
            val card = LinearLayout(context)
            card.orientation = LinearLayout.VERTICAL
            card.gravity = Gravity.CENTER
            card.setPadding(padding, padding, padding, padding)
            // The minimum width keeps the card from shrinking to the spinner's width when there is
            // no message.
            card.minimumWidth = dp(110f)
            val background = GradientDrawable()
            background.setColor(Color.parseColor("#CC000000"))
            background.cornerRadius = dp(8f).toFloat()
            card.background = background

            val progress = ProgressBar(context)
            val size = dp(36f)
            card.addView(progress, LinearLayout.LayoutParams(size, size))

            // A null or empty message adds no TextView, so the card holds only the spinner.
            if (!message.isNullOrEmpty()) {
                val text = TextView(context)
                text.text = message
                text.setTextColor(Color.WHITE)
                text.textSize = 14f
                text.gravity = Gravity.CENTER
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.topMargin = dp(10f)
                card.addView(text, params)
            }

            dialog.setContentView(card)
            // A transparent window background hides the default dialog frame, leaving only the
            // rounded card visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(cancelable)
            // On a Dialog, turning on outside-touch cancel also turns cancelable on, so when
            // cancelOutside is true the back key closes the dialog as well.
            dialog.setCanceledOnTouchOutside(cancelOutside)
            return dialog
        }

        /**
         * Converts dp to whole pixels, rounding to the nearest: 110 dp at density 2.625 is 288.75,
         * plus 0.5 is 289.25, so 289 px.
         */
        private fun dp(value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
