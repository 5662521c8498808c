/*
 * Shows a first-launch guide as a swipeable pager of banner images fetched through
 * ShopDataPresenter, with a row of dot indicators and a go button that appears on the last page.
 * initView wires the page listener and the button, shows the loading dialog and starts the load.
 * The presenter answers through success, error or networkError, each of which dismisses the
 * dialog. success fills list, attaches VpAdapter and builds one dot per image into pointList,
 * which onPageSelected later recolors by index. Leaving for the main screen always goes through
 * goMainActivity.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.example.gzj.R
import com.example.gzj.base.ImmersionBaseActivity
import com.example.gzj.model.entity.BannerBean
import com.example.gzj.model.entity.ShopDataBean
import com.example.gzj.presenter.ShopDataPresenter
import com.example.gzj.ui.contract.ShopDataContract
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : ImmersionBaseActivity(), ShopDataContract.View {

    // Guide images backing the adapter; replaced wholesale in success, and its size decides which
    // page counts as the last one.
    private val list = mutableListOf<BannerBean>()
    // Indicator dots in the same order as list, so the dot at index i stands for page i.
    private val pointList = ArrayList<View>()
    // Distance between the left edges of the first two dots, measured after layout; with 20px dots
    // and a 20px left margin it comes to 40.
    private var mPointWidth = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView() {
        val presenter = ShopDataPresenter()
        presenter.init(this)
        tv_go.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only the dot matching the selected page gets the themed round background and all
            // others revert to gray, so exactly one dot is highlighted.
            override fun onPageSelected(position: Int) {
                // The go button shows only on the final page, e.g. position 2 when there are 3
                // images.
                if (position == list.size - 1) {
                    tv_go.visibility = View.VISIBLE
                } else {
                    tv_go.visibility = View.GONE
                }
                for (i in pointList.indices) {
                    if (position == i) {
                        pointList[i].setBackgroundResource(R.drawable.round_blue_bg)
                        Utils.setViewColor(pointList[i], Utils.getThemeColor(context))
                    } else {
                        pointList[i].setBackgroundResource(R.drawable.circle_gray)
                    }
                }
            }

        })
        tv_go.setOnClickListener {
            goMainActivity()
        }
        // The dialog is shown before loading so that success, error and networkError, which all
        // dismiss it, have something to close.
        dialog.show()
        presenter.load()
    }


    // Builds one page per entry in list by inflating item_guide_page and loading that entry's
    // thumb with Glide; the inflated view itself is the page key, which is why isViewFromObject
    // compares by identity and destroyItem removes the object directly.
    private inner class VpAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return list.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(this@GuideActivity)
                .inflate(R.layout.item_guide_page, null)
            val imageView = view.findViewById<AppCompatImageView>(R.id.iv_guide)
            Glide.with(context).load(list[position].thumb).into(imageView)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    override fun success(data: ShopDataBean) {
        dialog.dismiss()
        // An absent or empty guide skips this screen by going straight to the main activity.
        if (data.guide != null && data.guide.isNotEmpty()) {
            list.clear()
            list.addAll(data.guide)
            view_pager.adapter = VpAdapter()
            // onPageSelected does not fire for the page shown first, so without this a single-page
            // guide would never reveal the go button.
            if (list.size == 1) {
                tv_go.visibility = View.VISIBLE
            }
            for (i in list.indices) {
                val view = View(this)
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.round_blue_bg)
                    Utils.setViewColor((view), Utils.getThemeColor(context))
                } else {
                    view.setBackgroundResource(R.drawable.circle_gray)
                }
                // Dots are 20x20 pixels, and every dot after the first gets a 20-pixel left gap.
                val layoutParams = LinearLayout.LayoutParams(20, 20)
                if (i > 0) {
                    layoutParams.leftMargin = 20
                }
                view.layoutParams = layoutParams
                pointList.add(view)
                ll_point.addView(view)
            }
            ll_point.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed on the first call so the spacing is measured once, after the
                        // dots have been laid out and their left positions are real.
                        ll_point.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // spacing between two indicator points needs at least two of them
                        if (ll_point.childCount > 1) {
                            mPointWidth =
                                ll_point.getChildAt(1).left - ll_point.getChildAt(0).left
                        }
                    }

                })
        } else {
            goMainActivity()
        }
    }

    // Unlike error, this only hides the dialog and does not move on to the main screen.
    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
        goMainActivity()
    }

    // Records that the first open has happened, opens MainActivity, then closes this screen
    // through back handling.
    private fun goMainActivity() {
        PrefUtil.setFirstOpen(context, false)
        StartActivityUtil.start(this, MainActivity::class.java)
        onBackPressed()
    }

}
