/*
 * Builds the speed menu in code: a title, then one clickable row per entry of SPEEDS. A tap sets
 * the player's speed, stores the label in Constants.VIDEO_SPEED and recolours the rows. markSpeed
 * compares each row's text with that shared label, so the highlight follows whatever value is
 * stored there, even one set elsewhere. setVideoView may come after construction; until then a tap
 * still stores the label but changes no player.
 */
package com.example.gzj.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.example.gzj.util.Constants
import com.example.gzj.util.Utils
import com.pili.pldroid.player.widget.PLVideoTextureView

/**
 * The full-screen player's "more" panel: picks the playback speed. The choice goes to the video
 * view and to Constants.VIDEO_SPEED, which the portrait speed label shows.
 */
class PlayConfigView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var videoView: PLVideoTextureView? = null
    private val speedViews = ArrayList<TextView>()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#CC000000"))
        setPadding(dp(20f), dp(20f), dp(20f), dp(20f))

        val title = TextView(context)
        title.text = "倍速播放"
        title.setTextColor(Color.WHITE)
        title.textSize = 14f
        addView(title, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        for (label in SPEEDS) {
            val item = TextView(context)
            item.text = label
            item.textSize = 15f
            item.gravity = Gravity.CENTER
            item.setPadding(0, dp(10f), 0, dp(10f))
            item.setOnClickListener { setSpeed(label) }
            speedViews.add(item)
            addView(item, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        markSpeed()
    }

    /** The player whose speed this panel sets. */
    fun setVideoView(videoView: PLVideoTextureView) {
        this.videoView = videoView
        markSpeed()
    }

    private fun setSpeed(label: String) {
        // "1.25x" → 1.25f
        videoView?.setPlaySpeed(label.removeSuffix("x").toFloat())
        // The exact label string is stored, not the float, because markSpeed finds the selected
        // row by comparing text.
        Constants.VIDEO_SPEED = label
        markSpeed()
    }

    private fun markSpeed() {
        // The theme colour is read again on every call, so each recolouring uses the current
        // theme.
        val selected = Color.parseColor(Utils.getThemeColor(context))
        for (item in speedViews) {
            item.setTextColor(if (item.text.toString() == Constants.VIDEO_SPEED) selected else Color.WHITE)
        }
    }

    /**
     * Rounds to the nearest pixel: 20dp at density 2.625 gives 52.5, plus 0.5 is 53.
     */
    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    private companion object {
        val SPEEDS = arrayOf("0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2.0x")
    }
}
