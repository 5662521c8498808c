package com.example.gzj.ui.activity

import com.example.gzj.ui.fragment.MyDialogFragment

/**
 * Confirm of the audio screen's "trial finished, buy now" dialog. Inside a series (open type 2)
 * the series is what gets bought, so the order goes to the parent course.
 */
class CompleteBuyClickListener(private val activity: AudioCourseActivity) : MyDialogFragment.OnClickListener {

    override fun click() {
        if (activity.openType == 2) {
            activity.isTryFinish = 1
        }
        activity.buyNow()
    }
}
