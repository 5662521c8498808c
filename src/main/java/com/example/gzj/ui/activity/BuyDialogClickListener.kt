package com.example.gzj.ui.activity

import com.example.gzj.ui.fragment.MyDialogFragment

/**
 * Confirm of the audio screen's "buy the series before commenting" dialog: starts the purchase.
 */
class BuyDialogClickListener(private val activity: AudioCourseActivity) : MyDialogFragment.OnClickListener {

    override fun click() {
        activity.buyNow()
    }
}
