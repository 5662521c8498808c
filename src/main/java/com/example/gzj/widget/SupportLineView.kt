package com.example.gzj.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The home page's decoration line (module 8): a horizontal line in the given style, thickness,
 * side padding and colour.
 */
class SupportLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var thickness = dp(1)
    private var sidePadding = 0

    init {
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#EEEEEE")
        paint.strokeWidth = thickness.toFloat()
    }

    /**
     * style: 1 solid, 2 dashed, 3 dotted. size: thickness in dp. padding: left and right inset in
     * dp. color: "#rrggbb"; one that cannot be parsed keeps the previous colour.
     */
    fun setLineStyle(style: Int, size: Int, padding: Int, color: String?) {
        thickness = dp(if (size > 0) size else 1)
        sidePadding = dp(if (padding > 0) padding else 0)
        paint.strokeWidth = thickness.toFloat()
        if (!color.isNullOrEmpty()) {
            try {
                paint.color = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        val t = thickness.toFloat()
        paint.pathEffect = when (style) {
            2 -> DashPathEffect(floatArrayOf(t * 4, t * 2), 0f)
            3 -> DashPathEffect(floatArrayOf(t, t), 0f)
            else -> null
        }
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = resolveSize(thickness + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(sidePadding.toFloat(), y, (width - sidePadding).toFloat(), y, paint)
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
