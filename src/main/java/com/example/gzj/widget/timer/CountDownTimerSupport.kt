package com.example.gzj.widget.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A countdown that can be paused and resumed, keeping the time left. start() begins it, or carries
 * on after pause(); once finished it stays finished.
 */
class CountDownTimerSupport(millisInFuture: Int, countDownInterval: Int) {

    private val interval = countDownInterval.toLong()
    private var remaining = millisInFuture.toLong()
    private var endAt = 0L
    private var state = IDLE
    private var listener: OnCountDownTimerListener? = null
    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            remaining = endAt - SystemClock.elapsedRealtime()
            if (remaining <= 0) {
                remaining = 0
                state = FINISHED
                listener?.onFinish()
                return
            }
            listener?.onTick(remaining)
            // The next tick comes one interval later, or at the end if that is sooner.
            handler.postDelayed(this, minOf(interval, remaining))
        }
    }

    fun setOnCountDownTimerListener(listener: OnCountDownTimerListener) {
        this.listener = listener
    }

    fun start() {
        if (state == IDLE || state == PAUSED) {
            run()
        }
    }

    fun pause() {
        if (state == RUNNING) {
            handler.removeCallbacks(tick)
            remaining = (endAt - SystemClock.elapsedRealtime()).coerceAtLeast(0)
            state = PAUSED
        }
    }

    fun resume() {
        if (state == PAUSED) {
            run()
        }
    }

    private fun run() {
        state = RUNNING
        endAt = SystemClock.elapsedRealtime() + remaining
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    private companion object {
        const val IDLE = 0
        const val RUNNING = 1
        const val PAUSED = 2
        const val FINISHED = 3
    }
}
