/*
 * Shows a collapsible calendar of live course sessions and lists the sessions on the selected day.
 * initView requests the whole schedule once through the presenter. success turns each session's
 * start time into a date string, keeps the sessions in liveList and marks their distinct dates on
 * the calendar. Each date change and each successful load runs getSelectLiveList. It filters
 * liveList into selectDateList, the list the adapter was created with, so that list is refilled in
 * place rather than replaced.
 */
package com.example.gzj.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.presenter.UserLiveListPresenter
import com.example.gzj.ui.adapter.UserLiveListAdapter
import com.example.gzj.ui.contract.UserLiveListContract
import com.example.gzj.util.TimeUtil
import com.example.gzj.util.Utils
import com.necer.enumeration.CalendarState
import com.necer.painter.InnerPainter
import kotlinx.android.synthetic.main.fragment_class_schedule.*
import org.joda.time.LocalDate
import java.util.Date

class ClassScheduleFragment : BaseFragment(), UserLiveListContract.View {


    private var adapter: UserLiveListAdapter? = null
    private var presenter: UserLiveListPresenter? = null

    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter =
            UserLiveListAdapter(R.layout.item_user_live, selectDateList)
        recycler_view.adapter = adapter
        // The first date the calendar reports is kept as today. Later dates are compared with it
        // to show or hide the jump-to-today button.
        miui9Calendar.setOnCalendarChangedListener { view, year, month, date, dateChangeBehavior ->
            if (today.isEmpty())
                today = date.toString()
            selectedDate = date.toString()
            tv_month.text = "${year}年${month}月"
            // The full weekday name is shortened by replacing 星期 with 周, which only changes the
            // text when the locale gives Chinese weekday names.
            tv_data.text = date.toString("MM月dd日 EEEE").replace("星期", "周")
            if (selectedDate == today) {
                rl_today.visibility = View.GONE
            } else {
                rl_today.visibility = View.VISIBLE
            }
            getSelectLiveList()

        }
        // calendarState follows the calendar's mode (starting as WEEK) so the toggle below knows
        // which way to switch.
        miui9Calendar.setOnCalendarStateChangedListener { stateMode ->
            if (stateMode == CalendarState.WEEK) {
                iv_state.text = getString(R.string.icon_class_schedule_down)
                calendarState = CalendarState.WEEK

            } else if (stateMode == CalendarState.MONTH) {
                iv_state.text = getString(R.string.icon_class_schedule_up)
                calendarState = CalendarState.MONTH
            }
        }
        rl_state.setOnClickListener {
            if (calendarState == CalendarState.WEEK) {
                miui9Calendar.toMonth()
            } else if (calendarState == CalendarState.MONTH) {
                miui9Calendar.toWeek()
            }
        }
        rl_today.setOnClickListener {
            miui9Calendar.toToday()
        }
        presenter = UserLiveListPresenter()
        presenter?.init(this)
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val classDetailBean = ClassDetailBean()
            classDetailBean.goods_sn = selectDateList[position].goods_sn
            // A session without a goods_type opens the detail screen as type 3.
            classDetailBean.goods_type = if (selectDateList[position].goods_type == null) 3 else selectDateList[position].goods_type
            Utils.goCourseDetailActivity(activity, classDetailBean)
        }
        ll_support.setOnClickListener {
            Utils.goSupportActivity(activity)
        }
        // success, error and networkError each dismiss this dialog.
        dialog.show()
        // Requests every session within one fixed, wide time range; sessions are then filtered by
        // day locally.
        presenter!!.load("[\"2020-06-01 00:00:00\",\"2040-06-01 00:00:00\"]")
    }

    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_schedule
    }

    override fun success(data: List<CourseScheduleBean>) {
        dialog.dismiss()
        // An empty result returns before any dates are marked or the list is refreshed.
        if (data.isEmpty()) return
        for (i in data.indices) {
            // Times are in seconds. The 1000L makes the product a Long, so 1600000000 becomes
            // 1600000000000 ms without overflow. The date string has to match selectedDate's
            // yyyy-MM-dd form.
            data[i].dateString = LocalDate(data[i].actual_start_time * 1000L).toString("YYYY-MM-dd")
            dateList.add(data[i].dateString)
            data[i].startTime = TimeUtil.getTimeHM(Date(data[i].actual_start_time * 1000L))
            data[i].endTime = TimeUtil.getTimeHM(Date(data[i].actual_end_time * 1000L))
        }
        liveList.addAll(data)
        // dateList gets one entry per session, so distinct keeps a single dot per day. For
        // example, three sessions on one day leave one entry.
        dateList = dateList.distinct().toMutableList()
        val painter = miui9Calendar.calendarPainter as InnerPainter
        painter.setPointList(dateList)
        getSelectLiveList()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
    }

    /**
     * When no loaded session falls on selectedDate, shows the empty-state text and only hides the
     * old selectDateList. Otherwise rebuilds it with the matching sessions in load order and
     * refreshes the adapter.
     */
    private fun getSelectLiveList() {
        var isContain = false
        for (date in dateList) {
            if (selectedDate == date) {
                isContain = true
                break
            }
        }
        if (isContain) {
            recycler_view.visibility = View.VISIBLE
            tv_no_course.visibility = View.GONE
            selectDateList.clear()
            for (i in liveList.indices) {
                if (selectedDate == liveList[i].dateString) {
                    selectDateList.add(liveList[i])
                }
            }
            adapter!!.notifyDataSetChanged()
        } else {
            recycler_view.visibility = View.GONE
            tv_no_course.visibility = View.VISIBLE
        }
    }

    /**
     * today and selectedDate hold LocalDate.toString() values in yyyy-MM-dd form, which must match
     * the dateString set in success.
     */
    private var today = ""
    private var calendarState = CalendarState.WEEK
    private var selectedDate = ""
    private var dateList = mutableListOf<String>()
    private val liveList = mutableListOf<CourseScheduleBean>()
    private val selectDateList = mutableListOf<CourseScheduleBean>()
}
