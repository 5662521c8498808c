/*
 * Shows a study centre with two tabs, study record and class schedule. Each tab is backed by its
 * own fragment in a view pager linked to a sliding tab bar.
 */
package com.example.gzj.ui.activity

import androidx.fragment.app.Fragment

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.ui.fragment.ClassScheduleFragment
import com.example.gzj.ui.fragment.StudyRecordFragment
import kotlinx.android.synthetic.main.activity_study_center.*

class StudyCenterActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_study_center
    }

    override fun initView() {
        val mTitles = arrayOf(getString(R.string.study), getString(R.string.class_schedule))
        val mFragments = ArrayList<Fragment>()
        mFragments.add(StudyRecordFragment())
        mFragments.add(ClassScheduleFragment())
        // Titles and fragments are paired by index, so both lists must keep the same order and
        // length.
        sliding_tab.setViewPager(view_pager, mTitles, this, mFragments)
        sliding_tab.setIndicatorColor(getColor(R.color.color_blue))
        sliding_tab.setTextSelectColor(getColor(R.color.color_black))


    }

}
