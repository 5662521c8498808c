package com.example.gzj.ui.activity

import com.example.gzj.ui.fragment.MyDialogFragment

/**
 * Cancel of the audio screen's required sign-up form dialog: the dialog closes and playback does
 * not start, since the form must be filled first.
 */
class MustCollectCancelListener : MyDialogFragment.OnCancelClickListener {

    override fun cancelClick() {
    }
}
