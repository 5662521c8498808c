package com.example.gzj.ui.activity

import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.ui.fragment.BottomFragment

/**
 * Confirm of the order detail's payment sheet: creates the payment for this order's goods with
 * the method picked in the sheet. The screen's success callback opens the payment page.
 */
class PayOrderListener(
    private val activity: OrderDetailActivity,
    private val fragment: BottomFragment,
    private val data: OrderDetailBean
) : BottomFragment.OnClickListener {

    override fun onClick() {
        activity.orderPresenter.load(data.goods_sn, fragment.getPayType(), "", 0)
    }
}
