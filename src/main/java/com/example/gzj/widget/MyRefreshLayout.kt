/*
 * Lets the refresh pull intercept a gesture only while the gesture is not mainly sideways. A down
 * records the start point, and each move measures the distance from it. Once a drag counts as
 * horizontal, interception is refused for the rest of that gesture. Up or cancel clears the flag,
 * and every other case is left to SwipeRefreshLayout.
 */
package com.example.gzj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * Pull-to-refresh that leaves sideways drags to its children (banners, tab strips), so a horizontal
 * swipe that drifts down does not start a refresh.
 */
class MyRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var horizontalDrag = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                horizontalDrag = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (horizontalDrag) {
                    return false
                }
                val dx = abs(ev.x - startX)
                val dy = abs(ev.y - startY)
                // The drag must pass the touch slop and be wider than it is tall. With a slop of
                // 24, dx 30 and dy 10 counts as sideways, while dx 30 and dy 40 stays with the
                // refresh.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> horizontalDrag = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
