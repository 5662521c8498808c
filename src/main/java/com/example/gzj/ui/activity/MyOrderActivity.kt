/*
 * Shows the user's orders in three tabs, each a MyOrderFragment created with a status index, under
 * a tab strip tinted with the theme color.
 */
package com.example.gzj.ui.activity

import android.graphics.Color

import androidx.fragment.app.Fragment

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.ui.fragment.MyOrderFragment
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_my_order.*

/**
 * 我的订单
 */
class MyOrderActivity : BaseActivity() {
    override fun initView() {
        toolbarTitle.text = "我的订单"
        var titles = arrayOf("","","")
        titles[0] = getString(R.string.all)
        titles[1] = getString(R.string.to_be_paid)
        titles[2] = getString(R.string.have_to_pay)

        var fragments = ArrayList<Fragment>()
        // Arguments 0, 1 and 2 pair by position with the all, to-be-paid and paid titles in
        // titles, so both orders must change together.
        fragments.add(MyOrderFragment().instance(0))
        fragments.add(MyOrderFragment().instance(1))
        fragments.add(MyOrderFragment().instance(2))

        // Tabs and pages are matched by index, so the titles and fragments arrays must have the
        // same length and order.
        sliding_tab.setViewPager(view_pager,titles,this,fragments)
        sliding_tab.indicatorColor = Color.parseColor(Utils.getThemeColor(context))
        sliding_tab.textSelectColor = getColor(R.color.color_black)
    }

    override fun getLayoutId(): Int = R.layout.activity_my_order

}
