package com.example.gzj.ui.adapter

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import com.example.gzj.R
import com.example.gzj.util.Utils

/**
 * The 60 s wait after an SMS code was sent from a sign-up form phone row: the "get code" button is
 * disabled and counts down, then offers to send again. When the wait is over the rows are marked
 * as no longer waiting, so binding them again does not restart it.
 */
class CodeTimer(private val textView: TextView, private val adapter: InformationCollectAdapter) :
    CountDownTimer(60 * 1000L, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        val context = textView.context
        textView.isEnabled = false
        textView.setTextColor(context.getColor(R.color.color_999))
        textView.text = context.getString(R.string.reg_get_check_count_timer, millisUntilFinished / 1000)
    }

    override fun onFinish() {
        val context = textView.context
        textView.isEnabled = true
        textView.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        textView.text = context.getString(R.string.login_get_code_again)
        for (item in adapter.data) {
            if (item.successGet == 1) {
                item.successGet = 0
            }
        }
    }
}
