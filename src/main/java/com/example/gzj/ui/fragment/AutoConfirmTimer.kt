package com.example.gzj.ui.fragment

import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.example.gzj.R

/**
 * Countdown on the OK button of the "time is up" dialog: it shows the seconds left and, when they
 * run out, confirms the dialog by itself. The dialog also calls onFinish when OK is tapped and
 * when it is destroyed; those calls only stop the countdown.
 */
class AutoConfirmTimer(view: View, private val fragment: MyDialogFragment) :
    CountDownTimer(MILLIS, 1000) {

    private val okView = view.findViewById<TextView>(R.id.tv_ok)
    private val label = view.context.getString(R.string.confirm)
    private val deadline = SystemClock.elapsedRealtime() + MILLIS
    private var finished = false

    override fun onTick(millisUntilFinished: Long) {
        // Rounded up, so the button reads 10s … 1s.
        okView.text = label + "(" + (millisUntilFinished + 999) / 1000 + "s)"
    }

    override fun onFinish() {
        if (finished) return
        finished = true
        cancel()
        okView.text = label
        // Only the countdown running out confirms; a call before then (OK tapped, dialog gone)
        // leaves that to the caller.
        if (SystemClock.elapsedRealtime() >= deadline && fragment.isAdded) {
            fragment.listener?.click()
            fragment.dismissAllowingStateLoss()
        }
    }

    private companion object {
        const val MILLIS = 10_000L
    }
}
