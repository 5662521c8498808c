package com.example.gzj.widget.goodview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.example.gzj.util.Utils

/**
 * A short text (such as the points just earned) that rises from a view and fades away.
 */
class GoodView(private val context: Context) : PopupWindow(context) {

    private val textView = TextView(context)
    private val rise = (60 * context.resources.displayMetrics.density).toInt()

    init {
        textView.textSize = 18f
        textView.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        // The window is taller than the text by the distance it rises, and the text starts at its
        // bottom, so it stays inside the window while it moves up.
        val frame = FrameLayout(context)
        frame.addView(textView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        contentView = frame
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = false
        isTouchable = false
        isOutsideTouchable = false
    }

    fun setText(text: String) {
        textView.text = text
    }

    /** Shows the text over the middle of view, then lets it float up and disappear. */
    fun show(view: View) {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        height = textView.measuredHeight + rise
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val x = location[0] + (view.width - textView.measuredWidth) / 2
        val y = location[1] + (view.height - textView.measuredHeight) / 2 - rise
        showAtLocation(view, Gravity.TOP or Gravity.START, x, y)

        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, 0f, -rise.toFloat()),
            ObjectAnimator.ofFloat(textView, View.ALPHA, 1f, 0f)
        )
        set.duration = 800
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (isShowing) {
                    dismiss()
                }
            }
        })
        set.start()
    }
}
