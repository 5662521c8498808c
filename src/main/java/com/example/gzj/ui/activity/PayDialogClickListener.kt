package com.example.gzj.ui.activity

import com.example.gzj.ui.fragment.PayDialogFragment

/**
 * "Go and pay" on the live screen's "an order is waiting for payment" dialog: opens the order
 * confirmation and closes the dialog.
 */
class PayDialogClickListener(
    private val activity: LiveCourseActivity,
    private val dialog: PayDialogFragment
) : PayDialogFragment.OnButtonClickListener {

    override fun onButtonClick(type: Int) {
        activity.goConfirmOrderActivity()
        dialog.dismiss()
    }
}
