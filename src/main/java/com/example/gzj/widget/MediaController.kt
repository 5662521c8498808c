/*
 * A playback bar built in code and pinned to the bottom of this FrameLayout. Player state flows
 * from the attached MediaPlayerControl through updateProgress into the button icon, the seek bar
 * and both time labels. All timing runs on one main-looper Handler. show starts a once-a-second
 * refresh that ends when the bar is hidden, and restarts the auto-hide timer. hide and detaching
 * cancel both pending tasks, and starting a drag cancels the hide timer. The seek bar counts in
 * thousandths of the duration. While the user drags it, only the elapsed label follows the finger,
 * and releasing it seeks the player.
 */
package com.example.gzj.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.pili.pldroid.player.IMediaController
import java.util.Locale

/**
 * Playback control bar for the video player: play/pause, elapsed time, a seek bar and the
 * duration. The player attaches itself through setMediaPlayer and shows or hides the bar when the
 * video is tapped; shown, the bar hides itself again after a few seconds.
 */
class MediaController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IMediaController {

    /**
     * This stays null until setMediaPlayer; every use of it returns early or is skipped while it
     * is null.
     */
    private var player: IMediaController.MediaPlayerControl? = null
    private var shownListener: (() -> Unit)? = null
    /**
     * This is true from touch start to touch end on the seek bar, and it keeps updateProgress from
     * moving the thumb under the finger.
     */
    private var dragging = false
    /**
     * Posting to the main looper keeps the hide and refresh tasks on the UI thread, where they
     * touch the views.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val pauseButton = ImageButton(context)
    private val currentTime = TextView(context)
    private val endTime = TextView(context)
    private val seekBar = SeekBar(context)

    private val hideRunnable = Runnable { hide() }
    /**
     * The task reposts itself every second only while the bar is visible. hide also removes the
     * pending post, so the loop stops either way.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            if (isShowing()) {
                handler.postDelayed(this, 1000)
            }
        }
    }

    init {
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(Color.parseColor("#66000000"))

        pauseButton.setBackgroundColor(Color.TRANSPARENT)
        pauseButton.setImageResource(android.R.drawable.ic_media_play)
        // show after the toggle resets the hide timer, so the bar stays up for a full timeout
        // after each tap.
        pauseButton.setOnClickListener {
            togglePause()
            show()
        }
        bar.addView(pauseButton, LinearLayout.LayoutParams(dp(40f), dp(40f)))

        for (text in arrayOf(currentTime, endTime)) {
            text.setTextColor(Color.WHITE)
            text.textSize = 12f
            text.text = formatTime(0)
        }
        bar.addView(currentTime, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // With a maximum of 1000, progress means thousandths of the duration.
        seekBar.max = 1000
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                dragging = true
                // The hide timer is dropped so the bar stays up during a drag; onStopTrackingTouch
                // restarts it through show.
                handler.removeCallbacks(hideRunnable)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val control = player ?: return
                if (fromUser) {
                    // For example, with a duration of 200000 ms and progress 250, the label shows
                    // 50000 ms as 00:50.
                    currentTime.text = formatTime(control.duration * progress / 1000L)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                dragging = false
                // The same per-mille formula turns the released thumb position into a seek target
                // in milliseconds.
                player?.let { it.seekTo(it.duration * seekBar.progress / 1000L) }
                show()
            }
        })
        // Zero width with weight 1 gives the seek bar all the space left between the two labels.
        bar.addView(seekBar, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val endParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        endParams.rightMargin = dp(12f)
        bar.addView(endTime, endParams)

        addView(bar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM))
    }

    override fun setMediaPlayer(player: IMediaController.MediaPlayerControl?) {
        this.player = player
        // The icon and times are refreshed at once so they match the newly attached player.
        updateProgress()
    }

    override fun show() {
        // This is read before the visibility changes, so the shown listener fires only when the
        // bar goes from hidden to visible, not on repeated show calls.
        val wasShowing = isShowing()
        visibility = View.VISIBLE
        updateProgress()
        // Removing before posting keeps a single refresh loop however often show is called.
        handler.removeCallbacks(progressRunnable)
        handler.post(progressRunnable)
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, TIMEOUT)
        if (!wasShowing) {
            shownListener?.invoke()
        }
    }

    override fun hide() {
        handler.removeCallbacks(hideRunnable)
        handler.removeCallbacks(progressRunnable)
        visibility = View.GONE
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE or GONE do not.
     */
    override fun isShowing(): Boolean = visibility == View.VISIBLE

    /**
     * The button and seek bar are set directly, because disabling the parent leaves its children
     * clickable.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        pauseButton.isEnabled = enabled
        seekBar.isEnabled = enabled
    }

    /** The bar is laid out over the video, so it needs no anchor to place itself. */
    override fun setAnchorView(view: View?) {
    }

    /** Called each time the bar appears. */
    fun setOnShownListener(listener: () -> Unit) {
        shownListener = listener
    }

    /**
     * Pending tasks are removed so none runs against a detached view.
     */
    override fun onDetachedFromWindow() {
        handler.removeCallbacks(hideRunnable)
        handler.removeCallbacks(progressRunnable)
        super.onDetachedFromWindow()
    }

    private fun togglePause() {
        val control = player ?: return
        if (control.isPlaying) {
            control.pause()
        } else {
            control.start()
        }
        // The icon is refreshed at once instead of waiting up to a second for the refresh loop.
        updateProgress()
    }

    private fun updateProgress() {
        val control = player ?: return
        pauseButton.setImageResource(
            if (control.isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
        // The play/pause icon still updates during a drag; the position, buffer and labels do not.
        if (dragging) return
        val position = control.currentPosition
        val duration = control.duration
        // A duration of zero or less leaves the thumb where it is and avoids a division by zero.
        // For example, 30000 of 120000 ms gives 250.
        if (duration > 0) {
            seekBar.progress = (position * 1000L / duration).toInt()
        }
        // bufferPercentage runs from 0 to 100, so times 10 fits the 0 to 1000 scale.
        seekBar.secondaryProgress = control.bufferPercentage * 10
        currentTime.text = formatTime(position)
        endTime.text = formatTime(duration)
    }

    private fun formatTime(millis: Long): String {
        // Negative times show as zero. 3725000 ms is 3725 s, shown as 1:02:05; 65000 ms is shown
        // as 01:05.
        val totalSeconds = (millis / 1000).coerceAtLeast(0)
        val hours = totalSeconds / 3600
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    private companion object {
        // The bar hides itself after 3000 ms without a show call.
        const val TIMEOUT = 3000L
    }
}
