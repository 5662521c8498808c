package com.example.gzj.widget.ViewPagerGallery.views

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/**
 * Image carousel with page dots. Configured in a chain:
 * initBanner(urls, isLoop, canLoop).addPoint(dp).addPointBottom(dp).addStartTimer(s)
 * .addRoundCorners(dp).addBannerListener { index -> }.finishConfig().
 * isLoop pages endlessly in both directions; otherwise the pages end at the first and the last,
 * and canLoop lets the timer go back from the last page to the first instead of stopping there.
 */
class BannerViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val viewPager = ViewPager(context)
    private val dots = LinearLayout(context)
    private val handler = Handler(Looper.getMainLooper())

    private val urls = ArrayList<String>()
    private var isLoop = false
    private var canLoop = false
    private var pointSize = 6
    private var pointBottom = 10
    private var intervalSeconds = 0
    private var corners = -1
    private var listener: ((Int) -> Unit)? = null

    private val autoPlay = object : Runnable {
        override fun run() {
            val count = urls.size
            if (count < 2) return
            val next = viewPager.currentItem + 1
            if (!isLoop && next >= count) {
                if (!canLoop) return
                viewPager.currentItem = 0
            } else {
                viewPager.currentItem = next
            }
            handler.postDelayed(this, intervalSeconds * 1000L)
        }
    }

    init {
        addView(viewPager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        dots.orientation = LinearLayout.HORIZONTAL
        dots.gravity = Gravity.CENTER
        addView(dots, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                markDot(indexOf(position))
            }
        })
    }

    fun initBanner(urls: List<String>, isLoop: Boolean, canLoop: Boolean): BannerViewPager {
        this.urls.clear()
        this.urls.addAll(urls)
        this.isLoop = isLoop
        this.canLoop = canLoop
        return this
    }

    /** Size of the page dots in dp. */
    fun addPoint(size: Int): BannerViewPager {
        pointSize = size
        return this
    }

    /** Distance of the dots from the bottom edge in dp. */
    fun addPointBottom(bottom: Int): BannerViewPager {
        pointBottom = bottom
        return this
    }

    /** Turns the page automatically every so many seconds; 0 leaves it to the user. */
    fun addStartTimer(seconds: Int): BannerViewPager {
        intervalSeconds = seconds
        return this
    }

    /** Corner radius in dp; -1 keeps square corners. */
    fun addRoundCorners(radius: Int): BannerViewPager {
        corners = radius
        return this
    }

    /** Called with the index of the tapped image in the url list. */
    fun addBannerListener(listener: (Int) -> Unit): BannerViewPager {
        this.listener = listener
        return this
    }

    fun finishConfig() {
        if (corners > 0) {
            val radius = dp(corners).toFloat()
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            clipToOutline = true
        } else {
            clipToOutline = false
        }

        dots.removeAllViews()
        if (urls.size > 1) {
            for (i in urls.indices) {
                val dot = View(context)
                val params = LinearLayout.LayoutParams(dp(pointSize), dp(pointSize))
                params.leftMargin = dp(pointSize) / 2
                params.rightMargin = dp(pointSize) / 2
                dots.addView(dot, params)
            }
        }
        (dots.layoutParams as LayoutParams).bottomMargin = dp(pointBottom)

        viewPager.adapter = BannerAdapter()
        // An endless banner starts in the middle, on a page that shows the first image.
        val first = if (endless()) urls.size * LOOP_ROUNDS / 2 else 0
        viewPager.setCurrentItem(first, false)
        markDot(0)
        startTimer()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The timer waits while a finger is on the banner.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> handler.removeCallbacks(autoPlay)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startTimer()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTimer()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(autoPlay)
        super.onDetachedFromWindow()
    }

    private fun startTimer() {
        handler.removeCallbacks(autoPlay)
        if (intervalSeconds > 0 && urls.size > 1 && isAttachedToWindow) {
            handler.postDelayed(autoPlay, intervalSeconds * 1000L)
        }
    }

    private fun endless(): Boolean = isLoop && urls.size > 1

    private fun indexOf(position: Int): Int = if (urls.isEmpty()) 0 else position % urls.size

    private fun markDot(index: Int) {
        for (i in 0 until dots.childCount) {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setColor(if (i == index) Color.WHITE else Color.parseColor("#80FFFFFF"))
            dots.getChildAt(i).background = shape
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    private inner class BannerAdapter : PagerAdapter() {

        override fun getCount(): Int = if (endless()) urls.size * LOOP_ROUNDS else urls.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val index = indexOf(position)
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // Grey until the picture has loaded, so the banner's place and its dots show.
            image.setBackgroundColor(Color.parseColor("#E6E6E6"))
            image.setOnClickListener { listener?.invoke(index) }
            Glide.with(container.context).load(urls[index]).into(image)
            container.addView(image, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    private companion object {
        /** An endless banner repeats the images this many times, starting halfway. */
        const val LOOP_ROUNDS = 1000
    }
}
