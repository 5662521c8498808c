package com.example.gzj.ui.activity

import com.example.gzj.ui.fragment.MyDialogFragment

/**
 * "Continue" on the order detail's unfinished-exam dialog: opens the exam with its saved answers.
 */
class RestartCancelListener(private val activity: OrderDetailActivity) : MyDialogFragment.OnCancelClickListener {

    override fun cancelClick() {
        activity.isContinue = 1
        activity.getQuestion()
    }
}
