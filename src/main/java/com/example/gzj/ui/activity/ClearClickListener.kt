package com.example.gzj.ui.activity

import com.example.gzj.ui.fragment.MyDialogFragment

/**
 * Confirm of the practice settings' "clear the record" dialog: clears this chapter's practice
 * record; the screen's clearSuccess reloads the counts.
 */
class ClearClickListener(private val activity: ScreeningActivity) : MyDialogFragment.OnClickListener {

    override fun click() {
        activity.clearPresenter.load(activity.id)
    }
}
