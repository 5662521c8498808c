package com.example.gzj.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.gzj.util.Utils

/**
 * Empty-state panel for lists: a picture, a title, a hint and an optional button. noData fills it;
 * the button is shown only when a text is given for it, and a tap on it calls the listener.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val image = ImageView(context)
    private val title = TextView(context)
    private val tips = TextView(context)
    private val button = TextView(context)
    private var listener: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(dp(24f), dp(60f), dp(24f), dp(40f))

        val imageSize = dp(140f)
        addView(image, LayoutParams(imageSize, imageSize))

        title.textSize = 16f
        title.setTextColor(Color.parseColor("#333333"))
        title.gravity = Gravity.CENTER
        addView(title, wrap(dp(16f)))

        tips.textSize = 13f
        tips.setTextColor(Color.parseColor("#999999"))
        tips.gravity = Gravity.CENTER
        addView(tips, wrap(dp(8f)))

        button.textSize = 14f
        button.gravity = Gravity.CENTER
        button.setPadding(dp(24f), dp(8f), dp(24f), dp(8f))
        button.visibility = View.GONE
        button.setOnClickListener { listener?.invoke() }
        addView(button, wrap(dp(24f)))
    }

    /**
     * Shows the empty state: image, title and hint resources, and the button text resource, or -1
     * for no button.
     */
    fun noData(imageRes: Int, titleRes: Int, tipsRes: Int, buttonRes: Int) {
        image.setImageResource(imageRes)
        title.setText(titleRes)
        tips.setText(tipsRes)
        if (buttonRes == -1) {
            button.visibility = View.GONE
        } else {
            val color = Color.parseColor(Utils.getThemeColor(context))
            val background = GradientDrawable()
            background.cornerRadius = dp(18f).toFloat()
            background.setStroke(dp(1f), color)
            button.background = background
            button.setTextColor(color)
            button.setText(buttonRes)
            button.visibility = View.VISIBLE
        }
        visibility = View.VISIBLE
    }

    /** Called when the button is tapped. */
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    private fun wrap(topMargin: Int): LayoutParams {
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = topMargin
        return params
    }

    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
