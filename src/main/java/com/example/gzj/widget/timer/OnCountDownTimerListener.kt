package com.example.gzj.widget.timer

interface OnCountDownTimerListener {

    /** Called once per interval with the milliseconds still left. */
    fun onTick(millisUntilFinished: Long)

    /** Called once when the time has run out. */
    fun onFinish()
}
