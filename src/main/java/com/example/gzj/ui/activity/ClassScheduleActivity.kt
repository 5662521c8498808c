package com.example.gzj.ui.activity

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.ui.fragment.ClassScheduleFragment

class ClassScheduleActivity : BaseActivity() {

    override fun initView() {
        setToolBarTitle(R.string.class_schedule)
        val fragment = ClassScheduleFragment()
        // Puts the schedule fragment into fragment_container from activity_class_schedule, unless
        // a recreated activity already got it back from its saved state.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null)
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_class_schedule
    }
}
