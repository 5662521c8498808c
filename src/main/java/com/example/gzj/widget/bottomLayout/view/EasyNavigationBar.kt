package com.example.gzj.widget.bottomLayout.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.gzj.widget.FontIconView

/**
 * The main screen's bottom tab bar with the pages above it. Set up in a chain: titleItems,
 * normalIconItems and selectIconItems (icon strings), fragmentList and fragmentManager, the text
 * colours (colour resources) and size (sp), smoothScroll, then build(). Entry i of every list
 * describes tab i. Pages change by tapping a tab or by selectTab(i), not by swiping.
 */
class EasyNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var titles: Array<String> = arrayOf()
    private var normalIcons: Array<String> = arrayOf()
    private var selectIcons: Array<String> = arrayOf()
    private var fragments: List<Fragment> = listOf()
    private var fragmentManager: FragmentManager? = null
    private var smoothScroll = false
    private var normalTextColor = Color.parseColor("#666666")
    private var selectTextColor = Color.BLACK
    private var textSize = 10

    private val viewPager = TabPager(context)
    private val tabLayout = LinearLayout(context)
    private val iconViews = ArrayList<FontIconView>()
    private val titleViews = ArrayList<TextView>()
    private var current = 0

    init {
        orientation = VERTICAL
        viewPager.id = View.generateViewId()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                current = position
                markTabs()
            }
        })
    }

    fun titleItems(titles: Array<String>): EasyNavigationBar {
        this.titles = titles
        return this
    }

    fun normalIconItems(icons: Array<String>): EasyNavigationBar {
        normalIcons = icons
        return this
    }

    fun selectIconItems(icons: Array<String>): EasyNavigationBar {
        selectIcons = icons
        return this
    }

    fun fragmentList(fragments: List<Fragment>): EasyNavigationBar {
        this.fragments = fragments
        return this
    }

    fun fragmentManager(fragmentManager: FragmentManager): EasyNavigationBar {
        this.fragmentManager = fragmentManager
        return this
    }

    /** Whether a tab change animates the page sideways. */
    fun smoothScroll(smoothScroll: Boolean): EasyNavigationBar {
        this.smoothScroll = smoothScroll
        return this
    }

    fun normalTextColor(colorRes: Int): EasyNavigationBar {
        normalTextColor = context.getColor(colorRes)
        return this
    }

    fun selectTextColor(colorRes: Int): EasyNavigationBar {
        selectTextColor = context.getColor(colorRes)
        return this
    }

    /** Title size in sp. */
    fun tabTextSize(size: Int): EasyNavigationBar {
        textSize = size
        return this
    }

    /** Lays out the pages and the tab row from what was set, showing the selected tab. */
    fun build(): EasyNavigationBar {
        removeAllViews()
        iconViews.clear()
        titleViews.clear()
        tabLayout.removeAllViews()

        // Every page is kept once created, so going back to a tab does not reload it.
        viewPager.offscreenPageLimit = fragments.size.coerceAtLeast(1)
        viewPager.adapter = object : FragmentPagerAdapter(fragmentManager!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
        }
        addView(viewPager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        val line = View(context)
        line.setBackgroundColor(Color.parseColor("#EEEEEE"))
        addView(line, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))

        tabLayout.orientation = HORIZONTAL
        tabLayout.setBackgroundColor(Color.WHITE)
        for (i in titles.indices) {
            val tab = LinearLayout(context)
            tab.orientation = VERTICAL
            tab.gravity = Gravity.CENTER
            val icon = FontIconView(context)
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            icon.gravity = Gravity.CENTER
            tab.addView(icon, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val title = TextView(context)
            title.text = titles[i]
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            title.gravity = Gravity.CENTER
            tab.addView(title, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            tab.setOnClickListener { selectTab(i) }
            iconViews.add(icon)
            titleViews.add(title)
            tabLayout.addView(tab, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        addView(tabLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50f)))

        if (current >= fragments.size) current = 0
        viewPager.setCurrentItem(current, false)
        markTabs()
        return this
    }

    /** Shows page index and marks its tab; before build() it only chooses the first page. */
    fun selectTab(index: Int) {
        if (index < 0) return
        current = index
        if (viewPager.adapter != null && index < fragments.size) {
            viewPager.setCurrentItem(index, smoothScroll)
        }
        markTabs()
    }

    /** Hides or shows the tab row; the pages stay. */
    fun setNavigationLayoutVisible(visible: Boolean) {
        tabLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun getmViewPager(): ViewPager = viewPager

    private fun markTabs() {
        for (i in iconViews.indices) {
            val selected = i == current
            iconViews[i].text = (if (selected) selectIcons else normalIcons).getOrNull(i) ?: ""
            iconViews[i].setTextColor(if (selected) selectTextColor else normalTextColor)
            titleViews[i].setTextColor(if (selected) selectTextColor else normalTextColor)
        }
    }

    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /** The page holder: pages change only through the tabs, so sideways drags stay with the page. */
    private class TabPager(context: Context) : ViewPager(context) {
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean = false
    }
}
