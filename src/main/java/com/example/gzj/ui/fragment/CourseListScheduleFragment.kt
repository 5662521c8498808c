/*
 * Shows one course's live-session schedule as a scrolling list of days, opened at the session
 * nearest to now. initView builds the list and adapter and then asks LiveSchedulePresenter for the
 * schedule. success fills display fields on each bean, picks the nearest entry, flags where the
 * month and day headers begin, and copies the beans into the shared list. The scroll listener and
 * the rl_today button both read nearDatePosition, so they follow the last success call. A tap is
 * passed to an OnLiveRoomClickListener, which must be set before any item is clicked.
 */
package com.example.gzj.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.presenter.LiveSchedulePresenter
import com.example.gzj.ui.adapter.CourseScheduleAdapter
import com.example.gzj.ui.contract.LiveScheduleContract
import com.example.gzj.util.TimeUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView
import com.example.gzj.widget.TopSmoothScroller

import java.util.Date

import org.joda.time.LocalDate

class CourseListScheduleFragment : BaseFragment(), LiveScheduleContract.View,
    BaseQuickAdapter.OnItemClickListener{

    /**
     * Index of the entry whose start time is closest to nowDate; it stays 0 until success finds a
     * closer one.
     */
    private var nearDatePosition = 0
    private var goodsSn = ""
    private var nowDate: Long = 0
    private var dateAbsoluteValue: Long = 0 //时间差的绝对值
    private val list:MutableList<CourseScheduleBean> = mutableListOf()
    private var adapter :CourseScheduleAdapter?=null
    private var listener:OnLiveRoomClickListener?=null

    /**
     * These hold the last month and date text seen while flagging headers. They are fields, so a
     * later success call keeps comparing from the previous call's final values.
     */
    private var monthString = ""
    private var dayString = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_list_schedule
    }
    /**
     * Called on an existing instance to build a new fragment that carries goodsSn under
     * "goods_sn". onCreate asserts that argument, so a fragment made any other way throws there.
     */
    fun instance(goodsSn: String): CourseListScheduleFragment {
        val fragment =
            CourseListScheduleFragment()
        val bundle = Bundle()
        bundle.putString("goods_sn", goodsSn)
        fragment.arguments = bundle
        return fragment
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goodsSn = arguments!!.getString("goods_sn")!!
    }
    override fun initView() {
        // Puts an alpha byte in front of the theme color's hex digits, giving a translucent form
        // of the same color. This expects the theme color to be "#" followed by six hex digits.
        view!!.findViewById<FontIconView>(R.id.iv_near_bg).setTextColor(Color.parseColor("#29"+Utils.getThemeColor(context).replace("#","")))
        view!!.findViewById<FontIconView>(R.id.iv_near_stroke).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        view!!.findViewById<TextView>(R.id.tv_near_text).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        nowDate = System.currentTimeMillis()
        // Seeding the best gap with nowDate means any session that starts closer to now than the
        // epoch replaces it.
        dateAbsoluteValue = nowDate
        // Pixel height passed to the adapter: the screen height minus the status bar, minus 25dp
        // and 90dp converted by Utils.dip2px, minus a further 48 pixels.
        val height = ( getScreenHeight() - (getStatusBarHeight(context) + Utils.dip2px(context, 25f )) - Utils.dip2px(context, 90f) -48)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        adapter =  CourseScheduleAdapter(R.layout.item_day_course,list,height)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setOnItemClickListener(this)
        val linearLayoutManager = view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager
        // On each scroll, the date label follows the first visible row. The back-to-nearest button
        // shows only while that row is not nearDatePosition.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            //获取可视的第一个view
            view!!.findViewById<TextView>(R.id.tv_data).text = list[linearLayoutManager.findFirstVisibleItemPosition()].dateString
            if(linearLayoutManager.findFirstVisibleItemPosition()!=nearDatePosition){
                view!!.findViewById<RelativeLayout>(R.id.rl_today).visibility = View.VISIBLE
            }else{
                view!!.findViewById<RelativeLayout>(R.id.rl_today).visibility = View.GONE
            }        }
        val presenter = LiveSchedulePresenter()
        presenter.init(this)
        presenter.load(goodsSn)
        view!!.findViewById<RelativeLayout>(R.id.rl_today).setOnClickListener {
            val topSmoothScroller = TopSmoothScroller(context)
            topSmoothScroller.targetPosition = nearDatePosition
            (view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).startSmoothScroll(topSmoothScroller)
        }

    }

    override fun success(data: List<CourseScheduleBean>) {
        // An empty schedule swaps in the empty view and returns, leaving list, adapter and
        // nearDatePosition unchanged.
        if(data.isEmpty()){
            view!!.findViewById<LinearLayout>(R.id.ll_schedule).visibility = View.GONE
            view!!.findViewById<NestedScrollView>(R.id.tv_no_course).visibility = View.VISIBLE
            return
        }else{
            view!!.findViewById<LinearLayout>(R.id.ll_schedule).visibility = View.VISIBLE
            view!!.findViewById<NestedScrollView>(R.id.tv_no_course).visibility = View.GONE
        }
        for(i in 0 until data.size  ){
            // Start times are in seconds, so they are scaled to milliseconds. LocalDate places
            // them in the device's default time zone.
            val dateTime = LocalDate(data[i].actual_start_time * 1000L)
            // With Chinese weekday names, "03月05日 星期三" becomes "03月05日 周三".
            data[i].dateString = dateTime.toString("MM月dd日 EEEE").replace("星期","周")
            data[i].month = dateTime.toString("MM")
            data[i].day = dateTime.toString("dd")
            data[i].week = dateTime.toString("EEEE").replace("星期","周")
            data[i].startTime = TimeUtil.getTimeHM(Date(data[i].actual_start_time * 1000L))
            data[i].endTime = TimeUtil.getTimeHM(Date(data[i].actual_end_time * 1000L))
            // Example: with now at 1,000,000 ms, starts at 800,000 and 1,100,000 give gaps of
            // 200,000 and 100,000, so index 1 wins. The strict comparison keeps the earlier index
            // on a tie.
            val timeDiff = Math.abs((data[i].actual_start_time * 1000L) - nowDate)
            if(dateAbsoluteValue > timeDiff){
                dateAbsoluteValue = timeDiff
                nearDatePosition = i
            }
        }

        view!!.findViewById<TextView>(R.id.tv_data).text = data[0].dateString

        // Flags only the first bean of each run of equal text. For dates 03-01, 03-01, 03-02 and
        // 04-01, isShowMonth is set on entries 0 and 3, and isShowDayAndWeek on entries 0, 2 and
        // 3.
        for(i in 0 until data.size){
            if(data[i].month!= monthString){
                data[i].isShowMonth = 1
                monthString = data[i].month
            }
            if(data[i].dateString != dayString){
                data[i].isShowDayAndWeek = 1
                dayString =  data[i].dateString
            }
        }

        // The adapter holds this same list object, so the list is refilled in place and then
        // notified.
        list.clear()
        list.addAll(data)
        adapter!!.notifyDataSetChanged()
        view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(nearDatePosition)
    }

    override fun error(msg: String) {
        ToastUtil.showShortToast(context, msg)
    }

    override fun loadData() {
    }

    /**
     * Passes the tapped session's live id, status and join flag to the listener, which is asserted
     * non-null.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            listener!!.onLiveRoomClick(list[position].live_id,list[position].live_status,list[position].live_join_open)
    }

    override fun networkError() {
    }
    fun setOnLiveRoomClickListener (listener: OnLiveRoomClickListener){
        this.listener = listener
    }
    interface OnLiveRoomClickListener{
        fun onLiveRoomClick(liveId:Int,liveStatus:Int,liveJoinOpen:Int)
    }
    private fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }
    /**
     * Looks up the platform's status bar height resource and returns 0 when that identifier is not
     * found.
     */
    private fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
