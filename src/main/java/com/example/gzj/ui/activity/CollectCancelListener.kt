package com.example.gzj.ui.activity

import com.example.gzj.ui.fragment.MyDialogFragment

/**
 * Cancel of the live screen's required sign-up form dialog: the dialog closes and the room is not
 * entered, since the form must be filled first.
 */
class CollectCancelListener : MyDialogFragment.OnCancelClickListener {

    override fun cancelClick() {
    }
}
