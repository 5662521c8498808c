package com.example.gzj.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One-line title that scrolls sideways (marquee) while started, for text longer than the view.
 */
class AutoScrollTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        setHorizontallyScrolling(true)
    }

    /** Starts scrolling; a TextView runs its marquee only while selected. */
    fun start() {
        isSelected = true
    }

    /** Stops scrolling and shows the start of the text again. */
    fun stop() {
        isSelected = false
    }
}
