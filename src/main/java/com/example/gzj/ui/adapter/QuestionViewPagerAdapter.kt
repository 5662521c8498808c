/*
 * Pages through a question list with one QuestionFragment per question, created with the
 * question's position, the list size and the mode flags given to the constructor. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, so a type
 * changed through setActivityType reaches the recreated fragments.
 */
package com.example.gzj.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.example.gzj.model.entity.QuestionBean
import com.example.gzj.ui.fragment.QuestionFragment

class QuestionViewPagerAdapter(
    fm: FragmentManager?,
    private val list: List<QuestionBean>,
    private var activityType: Int,
    private val isContinue: Int,
    private val errorType: Int,
    private val subjectId: Int,
) : FragmentStatePagerAdapter(fm!!) {

    override fun getItem(position: Int): Fragment {
        return QuestionFragment().instance(
            activityType,
            position,
            list.size,
            list[position],
            isContinue,
            errorType,
            subjectId
        )
    }

    /**
     * This only affects fragments made by getItem afterwards, so call notifyDataSetChanged to
     * recreate the pages.
     */
    fun setActivityType(activityType: Int) {
        this.activityType = activityType
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position) as QuestionFragment
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
