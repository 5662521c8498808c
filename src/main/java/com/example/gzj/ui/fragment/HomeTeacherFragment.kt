/*
 * Blank home screen for teaching mode: it only supplies its layout, and loadData and initView do
 * nothing.
 */
package com.example.gzj.ui.fragment

import com.example.gzj.R
import com.example.gzj.base.BaseFragment

// 教学模式下的 首页
class HomeTeacherFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_home_teacher

    override fun loadData() {
    }

    override fun initView() {
    }
}
