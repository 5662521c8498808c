/*
 * Robolectric tests drive the live-course, teacher, live-list, class schedule, search and tag
 * screens against the stub backend. Each test builds activities, taps views and checks toasts,
 * list rows and the intent of the next screen. It uses the helpers it inherits from CourseScreens,
 * such as launch, click, rows, tapRow, next, toast and settle. Some tests first put state on the
 * server through a presenter call (apply) and Backend.await(), so that a screen opened later loads
 * data that depends on that request. tapDay keeps the shown month in `selected` between calls, so
 * taps within one test depend on their order.
 */
package com.example.gzj

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.LiveFreeApplyPresenter
import com.example.gzj.ui.activity.ClassScheduleActivity
import com.example.gzj.ui.activity.CourseListActivity
import com.example.gzj.ui.activity.InformationDetailActivity
import com.example.gzj.ui.activity.LiveCourseActivity
import com.example.gzj.ui.activity.LiveListActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.QuestionDetailActivity
import com.example.gzj.ui.activity.SearchCourseActivity
import com.example.gzj.ui.activity.TagListActivity
import com.example.gzj.ui.activity.TeacherDetailActivity
import com.example.gzj.ui.activity.TeacherListActivity
import com.example.gzj.ui.activity.VideoCourseActivity
import com.example.gzj.ui.contract.LiveFreeApplyContract
import com.example.gzj.ui.fragment.ClassScheduleFragment
import com.example.gzj.ui.fragment.CourseListScheduleFragment
import com.example.gzj.ui.fragment.LiveListFragment
import com.example.gzj.ui.fragment.TeacherClassFragment
import com.example.gzj.util.PrefUtil
import com.flyco.tablayout.SlidingTabLayout
import com.necer.calendar.Miui9Calendar
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Live rooms, teachers, live lists, the schedule and search (J25-J27, J31-J38) against the stub server. */
@RunWith(RobolectricTestRunner::class)
class LiveJobsTest : CourseScreens() {
    /**
     * Runs before each test, so every test starts on the stub backend even after another test
     * pointed OkHttp.backend somewhere else.
     */
    @Before
    fun setUp() = Backend.use()

    /**
     * Opens the course with its id, open type 1 and the id reused as the title.
     */
    private fun live(sn: String) = launch(LiveCourseActivity::class.java, "id" to sn, "open_type" to 1, "title" to sn)

    /**
     * Signs the current user up for a course by calling the presenter directly rather than through
     * a screen, so a test can start from an already-applied state. An error or network callback
     * throws AssertionError and fails the test. Backend.await() runs before returning, so the next
     * screen opened sees the sign-up.
     */
    private fun apply(sn: String) {
        LiveFreeApplyPresenter().apply {
            init(object : LiveFreeApplyContract.View {
                override fun applySuccess(data: String) {}
                override fun applyError(msg: String) = throw AssertionError(msg)
                override fun networkError() = throw AssertionError("network")
            })
        }.load(sn)
        Backend.await()
    }

    /**
     * The cast limits this to lists whose rows are ClassDetailBean; any other row type throws
     * ClassCastException.
     */
    private fun titles(v: View) = rows(v).map { (it as ClassDetailBean).goods_name }

    @Test
    fun j25_bigClassEntersTheLiveRoomAndCountsStudy() {
        signInNew()
        val a = live("L1001")
        assertEquals("直播中", text(a, R.id.tv_live_state))
        click(a, R.id.rl_live_button)
        // Only the prefix is checked; the rest of the message after "S" is left open.
        assertTrue(toast()!!.startsWith("已进入直播间 S"))
    }

    @Test
    fun j25_smallClassScheduleOpensPlaybackButNotAnUnstartedSession() {
        signInNew()
        apply("L1003")
        val a = live("L1003")
        // single() fails if the activity holds no schedule fragment or more than one.
        val schedule = a.supportFragmentManager.fragments.filterIsInstance<CourseListScheduleFragment>().single()
        val list = schedule.view!!.findViewById<View>(R.id.recycler_view)
        // Three sessions are expected in the schedule after the sign-up done by apply().
        assertEquals(3, rows(list).size)
        tapRow(list, 0)                                   // yesterday's session: playback, after the optional form
        // Cancelling the form still goes on to playback, as the toast checked after settle()
        // shows.
        dialogOf(a, "信息收集")!!.findViewById<View>(R.id.tv_cancel).performClick()
        settle()
        assertEquals("已进入回放房间 R3031", toast())
        tapRow(list, 1)                                   // starts in an hour: not open yet
        assertEquals("直播还未开始，请耐心等待！", toast())
        // bound again from the next session on, as the page scrolls there: the first session may get the last row's
        // stretched view
        val sessions = (list as RecyclerView).apply { measure(0, 0); layout(0, 0, 1080, 4000) }
        sessions.adapter!!.notifyDataSetChanged()
        // Scrolling to position 1 and laying out again makes the rows bind from the second session
        // onward, the order the comment above describes.
        sessions.scrollToPosition(1)
        sessions.run { measure(0, 0); layout(0, 0, 1080, 4000) }
        val first = sessions.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_layout)
        // The first session's row must keep a WRAP_CONTENT height, not a height carried over from
        // a stretched view.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, first.layoutParams.height)
    }

    @Test
    fun j25_paidCourseWithATrialAsksForItsRoom() {
        signInNew()
        val a = live("L1002")                               // not bought, trial allowed, starts tomorrow
        click(a, R.id.rl_live_button)
        // The start is still ahead, so the live button only shows a toast and no room opens.
        assertEquals("直播还未开始，请耐心等待！", toast())
    }

    @Test
    fun j26_reminderIsSetOnce() {
        signInNew()
        val a = live("L1002")
        val bt = a.findViewById<TextView>(R.id.bt_live_start)
        assertEquals(View.VISIBLE, bt.visibility)
        click(a, R.id.bt_live_start)
        assertEquals("设置成功，开播前将提醒您", toast())
        // After one tap the button shows the done text and is disabled. A fresh launch of the same
        // course must also come up disabled, so the state outlives this activity instance.
        assertEquals(a.getString(R.string.live_remind_done), bt.text.toString())
        assertTrue(!bt.isEnabled)
        assertTrue(!live("L1002").findViewById<View>(R.id.bt_live_start).isEnabled)
    }

    @Test
    fun j26_reminderWithoutSignInGoesToLogin() {
        val a = live("L1002")
        click(a, R.id.bt_live_start)
        // No sign-in happens in this test, so the reminder tap starts LoginActivity instead.
        assertEquals(LoginActivity::class.java.name, next(a)!!.target())
    }

    @Test
    fun j27_freeSmallClassSignUpReopensWithSchedule() {
        signInNew()
        val a = live("L1003")
        assertEquals("立即报名", text(a, R.id.tv_buy_now))
        click(a, R.id.ll_buy)
        assertEquals("报名成功", toast())
        // Signing up starts a new LiveCourseActivity. Building it from that same intent shows the
        // page as it reopens after the sign-up.
        val again = next(a)!!
        assertEquals(LiveCourseActivity::class.java.name, again.target())
        val b = Robolectric.buildActivity(LiveCourseActivity::class.java, again).setup().get()
        settle()
        // Only the suffix is checked; the count itself depends on the server.
        assertTrue(text(b, R.id.tv_apply_count).endsWith("人报名"))
        assertEquals(3, b.findViewById<SlidingTabLayout>(R.id.sliding_tab).tabCount)
    }

    @Test
    fun j27_signUpWithoutSignInGoesToLogin() {
        val a = live("L1003")
        click(a, R.id.ll_buy)
        assertEquals(LoginActivity::class.java.name, next(a)!!.target())
    }

    @Test
    fun j31_teacherListOpensTeacherDetail() {
        val a = launch(TeacherListActivity::class.java)
        val list = a.findViewById<View>(R.id.recycler_view)
        assertEquals(listOf("王老师", "李老师", "赵老师"), rows(list).map { (it as TeacherBean).teacher_name })
        tapRow(list, 1)
        val t = next(a)!!
        assertEquals(TeacherDetailActivity::class.java.name, t.target())
        // The second row (index 1) passes teacher id 2 in the int extra "id".
        assertEquals(2, t.getIntExtra("id", 0))
    }

    @Test
    fun j31_failedNextPageIsAskedAgain() {
        val a = launch(TeacherListActivity::class.java)
        val list = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // Points OkHttp at an address where requests fail, so the next load cannot succeed.
        OkHttp.backend = "http://127.0.0.1:9"
        // Passing 2 here makes the list try to load more through the failing backend, and the
        // footer then shows the retry text.
        a.success(rows(list).map { it as TeacherBean }, 2)   // the first page again, as a server with a second page sends it
        assertEquals("加载失败，点击重试", Backend.footer(list).text.toString())
        // Tapping the footer retries; the backend still fails, so the same retry text comes back.
        Backend.footer(list).performClick()
        assertEquals("加载失败，点击重试", Backend.footer(list).text.toString())
    }

    @Test
    fun j32_teacherDetailListsTheirCourses() {
        val a = launch(TeacherDetailActivity::class.java, "id" to 2)
        assertEquals("李老师", text(a, R.id.tv_name))
        val classes = a.supportFragmentManager.fragments.filterIsInstance<TeacherClassFragment>().single()
        val list = classes.view!!.findViewById<View>(R.id.recycler_view)
        // containsAll is used, so neither the order nor any extra courses matter.
        assertTrue(titles(list).containsAll(listOf("Python 数据分析", "数据可视化直播课", "Python 从入门到实战")))
        tapRow(list, 0)
        assertEquals(VideoCourseActivity::class.java.name, next(a)!!.target())
        click(a, R.id.tv_share)                              // sharing needs a sign-in
        assertEquals(LoginActivity::class.java.name, next(a)!!.target())
    }

    @Test
    fun j32_shareBeforeTheDetailLoadsDoesNothing() {
        // The user is signed in, but the backend fails, so the detail never loads. A share tap
        // must then add no fragment tagged 分享, which is separate from the sign-in case above.
        Backend.signIn("13600003201")
        OkHttp.backend = "http://127.0.0.1:9"
        val a = launch(TeacherDetailActivity::class.java, "id" to 2)
        click(a, R.id.tv_share)
        assertNull(a.supportFragmentManager.findFragmentByTag("分享"))
    }

    @Test
    fun j34_liveListTabsFilterBySize() {
        val a = launch(LiveListActivity::class.java)
        // Fragments are taken in the fragment manager's order: index 0 holds every live course,
        // index 1 only the small class.
        val tabs = a.supportFragmentManager.fragments.filterIsInstance<LiveListFragment>()
        val all = titles(tabs[0].view!!.findViewById(R.id.recycler_view))
        assertEquals(listOf("Excel 答疑直播", "数据可视化直播课", "人像摄影小班"), all)
        val small = tabs[1].view!!.findViewById<View>(R.id.recycler_view)
        assertEquals(listOf("人像摄影小班"), titles(small))
        tapRow(small, 0)
        // Rows pass the course id to the next screen as the string extra "id".
        assertEquals("L1003", next(a)!!.getStringExtra("id"))
    }

    @Test
    fun j35_scheduleShowsTheDaysOfMyLessons() {
        signInNew()
        apply("L1003")
        val a = launch(ClassScheduleActivity::class.java)
        click(a, R.id.rl_state)                              // month view
        val list = a.findViewById<View>(R.id.recycler_view)
        // the next session starts within the hour after the stub server started
        val lesson = listOf(LocalDate(System.currentTimeMillis() + 3_600_000), LocalDate.now()).first {
            tapDay(a, it)
            list.visibility == View.VISIBLE
        }
        assertEquals("人像摄影小班", (rows(list)[0] as CourseScheduleBean).goods_name)
        tapRow(list, 0)
        assertEquals(LiveCourseActivity::class.java.name, next(a)!!.target())
        // tapDay has left `selected` on the lesson day, so the grid for this tap starts from that
        // day's month.
        tapDay(a, lesson.plusDays(2))                        // a day without lessons
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_no_course).visibility)
    }

    @Test
    fun j35_recreatedScheduleShowsOneCalendar() {
        // recreate() rebuilds the activity, and it must come back with exactly one
        // ClassScheduleFragment, not one restored from saved state plus one added anew.
        val c = Robolectric.buildActivity(ClassScheduleActivity::class.java).setup().recreate()
        assertEquals(1, c.get().supportFragmentManager.fragments.filterIsInstance<ClassScheduleFragment>().size)
    }

    /**
     * The day last tapped; tapDay uses its month to find the first cell of the grid. It starts at
     * today.
     */
    private var selected = LocalDate.now()

    /** Taps a day cell of the calendar's month view (weeks start on Sunday, under one header row). */
    private fun tapDay(a: android.app.Activity, day: LocalDate) {
        // The calendar's first child is the month view that receives the touches.
        val month = a.findViewById<Miui9Calendar>(R.id.miui9Calendar).getChildAt(0)
        // Grid start: the 1st of the month stepped back to Sunday. Joda's dayOfWeek runs from 1
        // for Monday to 7 for Sunday, so % 7 gives the days since Sunday. A 1st on a Wednesday (3)
        // starts the grid three days earlier, while a 1st on a Sunday (7 % 7 = 0) starts it on the
        // 1st itself.
        val first = selected.withDayOfMonth(1).let { it.minusDays(it.dayOfWeek % 7) }
        // Cell index counted from the grid start; with a Wednesday 1st, the 10th is 3 + 9 = 12.
        val index = org.joda.time.Days.daysBetween(first, day).days
        val d = month.resources.displayMetrics.density
        // Column is index % 7 and row is index / 7, each hit at its centre (+0.5). Index 12 gives
        // column 5, so x = width / 7 * 5.5, and row 1, so y = 24d + 44d * 1.5, below the 24dp
        // header with 44dp rows.
        val x = month.width / 7f * (index % 7 + 0.5f)
        val y = 24 * d + 44 * d * (index / 7 + 0.5f)
        // A down and an up at the same point and time form one tap.
        val t = android.os.SystemClock.uptimeMillis()
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0))
        // Set after the tap, so the next call lays out the grid from this day's month.
        selected = day
        settle()
    }

    /**
     * Types the keyword and fires the search action on the field as the keyboard's search key
     * would, then settles so the results are shown.
     */
    private fun search(a: SearchCourseActivity, keyword: String) {
        val et = a.findViewById<EditText>(R.id.et_text)
        et.setText(keyword)
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
    }

    @Test
    fun j36_searchShowsSectionsAndKeepsHistory() {
        val a = launch(SearchCourseActivity::class.java)
        search(a, "Excel")
        assertEquals(listOf("Excel 函数入门", "办公软件合集"), titles(a.findViewById(R.id.recycler_course)))
        assertEquals(listOf("Excel 答疑直播"), titles(a.findViewById(R.id.recycler_live)))
        assertEquals(1, rows(a.findViewById(R.id.recycler_information)).size)
        tapRow(a.findViewById(R.id.recycler_live), 0)
        assertEquals(LiveCourseActivity::class.java.name, next(a)!!.target())
        // The keyword is kept in the search history stored through PrefUtil.
        assertTrue(PrefUtil.getSearchRecord(a).contains("Excel"))
        // A keyword of only spaces is rejected with a toast rather than searched.
        search(a, "   ")
        assertEquals("搜索内容不能为空", toast())
    }

    @Test
    fun j36_searchWithoutHitsShowsTheEmptyView() {
        val a = launch(SearchCourseActivity::class.java)
        search(a, "Excel")
        // A search with hits hides load_view; one with no hits shows it and hides the whole nested
        // result section.
        assertEquals(View.GONE, a.findViewById<View>(R.id.load_view).visibility)
        search(a, "没有这门课")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.load_view).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.nested_result).visibility)
    }

    @Test
    fun j37_moreOpensTheWholeSection() {
        val a = launch(SearchCourseActivity::class.java)
        search(a, "会计")
        // The search shows three questions, yet the section page below lists seven, so that page
        // loads its own data rather than reusing the search rows.
        assertEquals(3, rows(a.findViewById(R.id.recycler_question)).size)
        click(a, R.id.ll_question_more)
        val more = next(a)!!
        // The intent started by the more link is used to build CourseListActivity directly.
        val list = Robolectric.buildActivity(CourseListActivity::class.java, more).setup().get()
        assertEquals("更多题目", list.toolbarTitle.text.toString())
        val rv = list.findViewById<View>(R.id.recycler_view)
        assertEquals(7, rows(rv).size)
        // The fourth row (index 3) is a question and opens QuestionDetailActivity.
        tapRow(rv, 3)
        assertEquals(QuestionDetailActivity::class.java.name, next(list)!!.target())
        // a type it does not know shows an empty page
        val odd = Robolectric.buildActivity(CourseListActivity::class.java, Intent(more).putExtra("type", 6)).setup().get()
        assertNull((odd.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)).adapter)
    }

    @Test
    fun j38_tagShowsItsContent() {
        val a = launch(TagListActivity::class.java, "id" to 3, "title" to "摄影")
        assertEquals(listOf("吉他弹唱十讲", "摄影构图 30 例"), titles(a.findViewById(R.id.recycler_course)))
        assertEquals(listOf("人像摄影小班"), titles(a.findViewById(R.id.recycler_live)))
        tapRow(a.findViewById(R.id.recycler_information), 0)
        assertEquals(InformationDetailActivity::class.java.name, next(a)!!.target())
        // An id the server has no tag for ends in the not-found toast; the activity itself is not
        // inspected.
        launch(TagListActivity::class.java, "id" to 99, "title" to "无")
        assertEquals("标签不存在", toast())
    }
}
