package com.example.gzj.ui.activity

import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.ui.fragment.MyDialogFragment

/**
 * Confirm of the order detail's "delete order" dialog: closes the order on the server. The
 * screen's success callback then tells the order list and leaves.
 */
class DeleteOrderListener(
    private val activity: OrderDetailActivity,
    private val data: OrderDetailBean
) : MyDialogFragment.OnClickListener {

    override fun click() {
        activity.deletePresenter.load(data.order_sn)
    }
}
