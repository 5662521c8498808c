package com.example.gzj.ui.fragment

/**
 * A pick in the study record's course type sheet: the record list is reloaded from page 1 for
 * that type.
 */
class CourseTypeClickListener(private val fragment: StudyRecordFragment) : CourseTypeFragment.OnTypeClickListener {

    override fun onTypeClick(position: Int, type: String) {
        fragment.checkPosition = position
        fragment.onRefresh()
    }
}
