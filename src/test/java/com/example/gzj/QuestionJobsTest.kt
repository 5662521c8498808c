/*
 * Drives the question-bank screens end to end under Robolectric: picking a bank and subject, the
 * bank tab, the screening page, practice, exams and their results, the user's own bank, the
 * wrong-question book and its PDF download. Most tests sign in with their own phone number first
 * and then build activities through small helpers. Those helpers lay out RecyclerViews so that
 * real row views exist, tap them, and call Backend.await() after each step. Only then do the
 * assertions read views, stored prefs, toasts or the next started intent. The larger helpers chain
 * together: screening() feeds practice(), examList() feeds exam(), and practice() with
 * MyQuestionActivity feeds wrongPage().
 */
package com.example.gzj

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.MainTabChangeEvent
import com.example.gzj.model.entity.NextQuestionBean
import com.example.gzj.model.entity.PracticeNumBean
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.entity.ScreeningTypeBean
import com.example.gzj.ui.activity.ExamListActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.MyQuestionActivity
import com.example.gzj.model.entity.ExamListBean
import com.example.gzj.model.entity.QuestionChapterBean
import android.view.ViewGroup
import com.example.gzj.ui.activity.QuestionDetailActivity
import com.example.gzj.ui.activity.ExamResultActivity
import com.example.gzj.model.entity.ExamResultBean
import com.example.gzj.ui.fragment.AnswerSheetFragment
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.ui.fragment.QuestionBankFragment
import com.example.gzj.ui.fragment.QuestionFragment
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import com.example.gzj.ui.activity.ChangeSubjectActivity
import com.example.gzj.ui.activity.MainActivity
import com.example.gzj.ui.activity.PracticeActivity
import com.example.gzj.ui.activity.ScreeningActivity
import com.example.gzj.ui.activity.SelectQuestionBankActivity
import com.example.gzj.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Robolectric supplies the Android classes on the JVM, and its shadows record the toasts shown and
 * the intents started, which the assertions then read back.
 */
@RunWith(RobolectricTestRunner::class)
class QuestionJobsTest {
    /**
     * This is a getter, not a stored value, so the application context is looked up again on every
     * use.
     */
    private val ctx get() = MyApplication.getContext()

    /**
     * Runs before every test, ahead of any activity being opened.
     */
    @Before
    fun setUp() = Backend.use()

    /**
     * Builds the activity from an intent that carries the given extras. setup() takes it through
     * create, start, resume and visible. The backend is then awaited so that the screen's first
     * load has been handled before the caller looks at it. The default is an empty bundle.
     */
    private fun <T : Activity> open(cls: Class<T>, extras: Bundle = Bundle()): T {
        val a = Robolectric.buildActivity(cls, Intent(ctx, cls).putExtras(extras)).setup().get()
        Backend.await()
        return a
    }

    /**
     * A RecyclerView only creates child views during layout. So this measures it unconstrained,
     * lays it out at 1080x4000, and returns the children in layout order. Rows that fall beyond
     * that height are not returned.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Collects the text of every TextView under the view, depth first and in child order, so
     * EditText content counts as well. Callers use first() to get a row's leading label.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString())
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    /**
     * Every tap waits on the backend afterwards, so any request the click starts has been answered
     * before the next line runs.
     */
    private fun tap(v: View) { v.performClick(); Backend.await() }

    @Test
    fun j57_chooseBankStoresItAndOpensTheBankTab() {
        val a = open(SelectQuestionBankActivity::class.java)
        val groups = rows(a.findViewById(R.id.recycler_view))
        // The top-level list holds two groups, and the banks are in a nested list inside the first
        // group.
        assertEquals(2, groups.size)
        val banks = rows(groups[0].findViewById(R.id.recycler_view))
        assertEquals(listOf("会计从业资格", "教师资格证"), banks.map { texts(it).first() })
        // Tapping the second bank stores its ids, cer id 2 and subject id 3, and then moves on to
        // MainActivity.
        tap(banks[1])
        assertEquals(2, PrefUtil.getCerId(ctx))
        assertEquals(3, PrefUtil.getSubjectId(ctx))
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun j57_searchedButNotTappedBankIsRevertedOnPause() {
        // Seeds bank 1 so the test can tell whether the pause brings this value back.
        Utils_changeBank(1, 1)
        // The controller is kept, not only the activity, so that pause() can be driven by hand
        // further down.
        val c = Robolectric.buildActivity(SelectQuestionBankActivity::class.java).setup()
        Backend.await()
        // Typing into the search field fills recycler_search, and this query matches exactly one
        // bank.
        c.get().findViewById<EditText>(R.id.et_content).setText("专升本")
        val hits = rows(c.get().findViewById(R.id.recycler_search))
        assertEquals(1, hits.size)
        tap(hits[0])
        // The tapped search hit is stored at once as cer id 3.
        assertEquals(3, PrefUtil.getCerId(ctx))
        c.pause()
        // After onPause the stored cer id is back to the seeded 1.
        assertEquals(1, PrefUtil.getCerId(ctx))
    }

    /**
     * Calls Utils.changeBankId with the bank id first, then the subject id, plus the app context.
     */
    private fun Utils_changeBank(bank: Int, subject: Int) = com.example.gzj.util.Utils.changeBankId(bank, subject, ctx)

    @Test
    fun j58_switchSubjectMarksCurrentAndStoresTheTapped() {
        // Subject 2 is stored, yet the test taps the first subject and expects id 1 to be saved.
        Utils_changeBank(1, 2)
        val a = open(ChangeSubjectActivity::class.java)
        assertEquals("会计从业资格", a.findViewById<TextView>(R.id.tv_subject).text.toString())
        val subs = rows(a.findViewById(R.id.recycler_view))
        assertEquals(listOf("会计基础", "财经法规"), subs.map { texts(it).first() })
        tap(subs[0])
        assertEquals(1, PrefUtil.getSubjectId(ctx))
        // Picking a subject closes the screen.
        assertTrue(a.isFinishing)
    }

    @Test
    fun j58_unknownBankShowsTheServerError() {
        // Bank 99 is one the backend does not know, so the expected toast is the server's error
        // message.
        Utils_changeBank(99, 1)
        open(ChangeSubjectActivity::class.java)
        assertEquals("题库不存在", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Opens MainActivity and switches to tab index 2 by posting MainTabChangeEvent on the default
     * EventBus. single() fails the test unless exactly one QuestionBankFragment is attached.
     */
    private fun bankTab(): QuestionBankFragment {
        val main = open(MainActivity::class.java)
        EventBus.getDefault().post(MainTabChangeEvent(2))
        Backend.await()
        return main.supportFragmentManager.fragments.filterIsInstance<QuestionBankFragment>().single()
    }

    @Test
    fun j59_bankHomeShowsProgressChaptersAndMenu() {
        Utils_changeBank(1, 1)
        Backend.signIn("13900000059")
        val f = bankTab()
        val v = f.requireView()
        assertEquals("会计基础", v.findViewById<TextView>(R.id.tv_subject).text.toString())
        // With nothing learned yet, the progress line reads 0 out of 8.
        assertEquals("已学0题/共8题（0%)", v.findViewById<TextView>(R.id.tv_count).text.toString())
        val chapters = rows(v.findViewById(R.id.recycler_chapter))
        assertEquals(2, chapters.size)
        // For a signed-in user, the first chapter's test button opens ScreeningActivity with that
        // chapter's id, 101.
        tap(chapters[0].findViewById(R.id.tv_test))
        val screening = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(ScreeningActivity::class.java.name, screening.component!!.className)
        assertEquals(101, screening.getIntExtra("id", 0))
        tap(chapters[1].findViewById(R.id.tv_test))
        // The second chapter instead shows a purchase dialog in the fragment's child manager.
        assertTrue(f.childFragmentManager.findFragmentByTag("题库购买") != null)
        val menu = rows(v.findViewById(R.id.recycler_question_type))
        assertEquals(3, menu.size)
        // The second menu entry opens the exam list with menuId 2.
        tap(menu[1])
        val exams = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(ExamListActivity::class.java.name, exams.component!!.className)
        assertEquals(2, exams.getIntExtra("menuId", 0))
    }

    @Test
    fun j59_leavingBeforeTheBankHasLoadedIsQuiet() {
        Utils_changeBank(1, 1)
        // The controller is kept so the activity can be torn down before the request below
        // finishes.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Backend.await()
        // ServerSocket(0) binds a free local port, and nothing on it ever replies.
        val silent = java.net.ServerSocket(0)     // a backend that has not answered yet
        com.example.gzj.okhttp.OkHttp.backend = "http://127.0.0.1:${silent.localPort}"
        // A refresh issues the bank request against the silent port.
        main.get().supportFragmentManager.fragments.filterIsInstance<QuestionBankFragment>().single().onRefresh()
        main.pause().stop().destroy()
        // Closing the socket makes the request fail after the fragment is gone. The test has no
        // assertion, so it passes as long as handling that late failure throws nothing.
        silent.close()      // and now fails: the bank's answer arrives after its tab has gone
        Backend.await()
    }

    @Test
    fun j59_guestTappingAChapterGoesToLogin() {
        // There is no signIn here, so the tap happens as a guest.
        Utils_changeBank(1, 1)
        val f = bankTab()
        tap(rows(f.requireView().findViewById(R.id.recycler_chapter))[0].findViewById(R.id.tv_test))
        assertEquals(LoginActivity::class.java.name, shadowOf(f.requireActivity()).nextStartedActivity.component!!.className)
    }

    /**
     * Opens screening for chapter 101 in mode 1 and subject 1, the same entry the bank tab's first
     * chapter uses.
     */
    private fun screening(): ScreeningActivity =
        open(ScreeningActivity::class.java, Bundle().apply {
            putInt("id", 101); putInt("mode", 1); putString("chapter_name", "第一章"); putInt("subject_id", 1)
        })

    /**
     * Casts the adapter to BaseQuickAdapter and returns its data. The cast is unchecked, so a
     * wrong T only fails once an element is used as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun j60_screeningPicksKindAndCountThenStartsPractice() {
        Backend.signIn("13900000060")
        val a = screening()
        val kinds = data<ScreeningTypeBean>(a.findViewById(R.id.recycler_question))
        // Seven kinds are listed, with 全部 first, and 全部 counts all 6 questions.
        assertEquals(listOf("全部", "单选题", "多选题", "判断题", "填空题", "简答题", "不定项选择题"), kinds.map { it.title })
        assertEquals(6, kinds[0].question_number)
        // The second count row is the 10 that the practice intent carries below.
        tap(rows(a.findViewById(R.id.recycler_count))[1])
        tap(a.findViewById(R.id.tv_mode_practice))
        val practice = shadowOf(a).nextStartedActivity
        assertEquals(PracticeActivity::class.java.name, practice.component!!.className)
        assertEquals(10, practice.getIntExtra("limit", 0))
        // The question count is summed over every group in the parcelled list: 6 questions in
        // total.
        assertEquals(6, practice.getParcelableExtra<QuestionListBean>("question")!!.data.sumOf { it.questionList.size })
        tap(a.findViewById(R.id.ll_clear))
        // ll_clear opens a confirm dialog tagged 清除记录. Its confirm button clears the record and
        // toasts success.
        tap((a.supportFragmentManager.findFragmentByTag("清除记录") as MyDialogFragment).requireView().findViewById(R.id.tv_confirm))
        assertEquals("清除记录成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j60_kindWithNoQuestionsCannotBePicked() {
        Backend.signIn("13900000061")
        val a = screening()
        // Row 2 of the type list is 已做题目, and this user has done nothing yet, so every kind's
        // count is 0.
        tap(rows(a.findViewById(R.id.recycler_type))[2])  // 已做题目: none yet
        val kinds = data<ScreeningTypeBean>(a.findViewById(R.id.recycler_question))
        assertEquals(0, kinds[1].question_number)
        tap(rows(a.findViewById(R.id.recycler_question))[1])
        // A kind with 0 questions stays unselected when tapped.
        assertEquals(0, kinds[1].isSelect)
        // A kind sent without a count is taken as having none.
        a.success(PracticeNumBean().apply {
            cateList = data<ScreeningTypeBean>(a.findViewById(R.id.recycler_type)).toList()
            data = listOf(ScreeningTypeBean("单选题").apply { id = 1 })
            limitList = listOf(5)
        })
        // Every kind in kinds is then expected to be unselected.
        assertEquals(listOf(0, 0), kinds.map { it.isSelect })
    }

    @Test
    fun j60_switchingCategoryOrClearingStartsFromWhatItShows() {
        Backend.signIn("13900000160")
        val a = screening()
        tap(rows(a.findViewById(R.id.recycler_question))[1])    // 单选题
        tap(rows(a.findViewById(R.id.recycler_count))[1])       // 10
        // Switching category resets the kind back to 全部 and the count back to the first limit.
        // That is why the intent below has type_id 0 and limit 5, not 单选题 and 10.
        tap(rows(a.findViewById(R.id.recycler_type))[1])        // 未做题目: 全部 and the first count are marked again
        tap(a.findViewById(R.id.tv_mode_practice))
        val practice = shadowOf(a).nextStartedActivity
        assertEquals(0, practice.getIntExtra("type_id", -1))
        assertEquals(5, practice.getIntExtra("limit", 0))
        tap(a.findViewById(R.id.ll_clear))
        tap(dialogButton(a, "清除记录", R.id.tv_confirm))        // back on 全部题目
        // After clearing, the first of the four categories is the selected one again.
        assertEquals(listOf(1, 0, 0, 0), data<ScreeningTypeBean>(a.findViewById(R.id.recycler_type)).map { it.isSelect })
    }

    /** PracticeActivity as ScreeningActivity starts it (all kinds, first count). */
    private fun practice(phone: String): PracticeActivity {
        // The sign-in has to come before screening() so that the page loads this user's progress.
        Backend.signIn(phone)
        val s = screening()
        tap(s.findViewById(R.id.tv_mode_practice))
        // The intent ScreeningActivity recorded is reused as it is, so PracticeActivity gets
        // exactly the extras the screening screen sent.
        val intent = shadowOf(s).nextStartedActivity
        val a = Robolectric.buildActivity(PracticeActivity::class.java, intent).setup().get()
        Backend.await()
        return a
    }

    /**
     * The ViewPager keeps several QuestionFragments attached at once. The page on screen is the
     * one whose position argument equals currentItem, and first() throws if none matches.
     */
    private fun page(a: FragmentActivity): View {
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        return a.supportFragmentManager.fragments.filterIsInstance<QuestionFragment>()
            .first { it.requireArguments().getInt("position") == pager.currentItem }.requireView()
    }

    /**
     * Moves the main looper's clock forward by ms, running any delayed posts due in that time,
     * then waits on the backend. The 800 ms steps give the delayed page turn after an answer time
     * to happen.
     */
    private fun later(ms: Long) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); Backend.await() }

    @Test
    fun j61_practiseAnswersAreJudgedAndCounted() {
        val a = practice("13900000062")
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        // The first count limit is 5, so there are five pages.
        assertEquals(5, pager.adapter!!.count)
        tap(rows(page(a).findViewById(R.id.recycler_view))[0])   // single choice, right answer A
        later(800)
        // A right single-choice answer moves on to the next page after the delay.
        assertEquals(1, pager.currentItem)
        tap(page(a).findViewById(R.id.tv_confirm))                // multi choice with nothing ticked
        assertEquals("至少选择一个选项", ShadowToast.getTextOfLatestToast())
        tap(rows(page(a).findViewById(R.id.recycler_view))[3])   // tick D only: wrong
        tap(page(a).findViewById(R.id.tv_confirm))
        later(800)
        // A wrong multi-choice answer stays on the same page after the same delay.
        assertEquals(1, pager.currentItem)
        val s = screening()
        tap(rows(s.findViewById(R.id.recycler_type))[3])          // 错题
        // Screening now counts 1 wrong question under 错题, and 2 done questions under 已做题目 below.
        assertEquals(1, data<ScreeningTypeBean>(s.findViewById(R.id.recycler_question))[0].question_number)
        tap(rows(s.findViewById(R.id.recycler_type))[2])          // 已做题目
        assertEquals(2, data<ScreeningTypeBean>(s.findViewById(R.id.recycler_question))[0].question_number)
    }

    @Test
    fun j61_startingThePageAgainShowsAllItsKinds() {
        val a = practice("13900000162")
        // Index 4 is the last of the five pages. Finishing it brings up the 下一页 dialog, whose
        // confirm starts the page again.
        EventBus.getDefault().post(NextQuestionBean(4))          // the page's last question is done
        Backend.await()
        tap(dialogButton(a, "下一页", R.id.tv_confirm))            // 重新开始
        assertEquals(5, a.findViewById<ViewPager>(R.id.view_pager).adapter!!.count)
    }

    @Test
    fun j61_sheetAndDialogRecreatedWithoutTheirListenerJustClose() {
        val a = practice("13900000074")
        // as the system re-creates them after a rotation: their arguments, no listener
        AnswerSheetFragment().instance(a.intent.getParcelableExtra("question")!!, 0, 1, 0).show(a.supportFragmentManager, "答题卡")
        // A zero-length idle runs the pending fragment transaction, so the sheet's view exists.
        later(0)
        val sheet = a.supportFragmentManager.findFragmentByTag("答题卡")!!.requireView()
        // Taps the first question in the first group of the sheet's nested lists.
        tap(rows(rows(sheet.findViewById(R.id.recycler_view))[0].findViewById(R.id.recycler_view))[0])
        MyDialogFragment().instance(com.example.gzj.util.Constants.REMOVE_ERROR_QUESTION).show(a.supportFragmentManager, "移除错题")
        later(0)
        tap(dialogButton(a, "移除错题", R.id.tv_confirm))
        // The Elvis chain is null only if neither the sheet nor the dialog is still attached.
        assertEquals(null, a.supportFragmentManager.findFragmentByTag("答题卡") ?: a.supportFragmentManager.findFragmentByTag("移除错题"))
    }

    @Test
    fun j61_fillInBlanksKeepTheUsersAnswers() {
        val a = practice("13900000081")
        // Page index 3 is the fourth question, which has two blanks.
        a.findViewById<ViewPager>(R.id.view_pager).currentItem = 3          // q4: fill in 负债；所有者权益
        Backend.await()
        val list = page(a).findViewById<RecyclerView>(R.id.recycler_view)
        // Re-lays out the list on each call, so it returns the blank at index i as currently
        // bound.
        fun blank(i: Int) = rows(list)[i].findViewById<EditText>(R.id.et_text)
        blank(0).setText("资本")
        blank(1).setText("所有者权益")
        val first = list.getChildViewHolder(rows(list)[0])
        // Binding the first holder to position 1 and then back to 0 imitates the view being
        // recycled. The test expects the typed 资本 to come back.
        list.adapter!!.bindViewHolder(first, 1)                               // the first blank's view reused and back
        list.adapter!!.bindViewHolder(first, 0)
        assertEquals("资本", blank(0).text.toString())
        tap(page(a).findViewById(R.id.tv_confirm))                          // the answer shows: the wrong blank keeps the user's text
        // After confirming, both blanks still hold what the user typed, the wrong 资本 included.
        assertEquals(listOf("资本", "所有者权益"), listOf(blank(0).text.toString(), blank(1).text.toString()))
    }

    @Test
    fun j62_oneQuestionFromSearchShowsAndLeadsToExams() {
        // Opens a single question, id 2 of chapter 1011, in mode 2. The toolbar is expected to
        // show the subject name.
        val a = open(QuestionDetailActivity::class.java, Bundle().apply {
            putInt("id", 2); putInt("chapter_id", 1011); putString("name", "搜索"); putInt("mode", 2); putInt("subject_id", 1)
        })
        assertEquals("会计基础", a.toolbarTitle.text.toString())
        val q = a.supportFragmentManager.fragments.filterIsInstance<QuestionFragment>().single().requireView()
        assertEquals(4, rows(q.findViewById(R.id.recycler_view)).size)
        tap(q.findViewById(R.id.tv_single_show))
        // The show button toggles its label and makes the answer block visible.
        assertEquals("关闭答案", q.findViewById<TextView>(R.id.tv_single_show).text.toString())
        assertEquals(View.VISIBLE, q.findViewById<View>(R.id.ll_answer).visibility)
        tap(a.findViewById(R.id.tv_go))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ExamListActivity::class.java.name, next.component!!.className)
        // tv_go opens the exam list, passing on mode 2.
        assertEquals(2, next.getIntExtra("mode", 0))
    }

    private fun examList(): ExamListActivity = open(ExamListActivity::class.java, Bundle().apply {
        putInt("mode", 2); putInt("subject_id", 1); putInt("menuId", 2); putString("title", "模拟考试")
    })

    @Test
    fun j63_examListOpensAnExamAndRefusesAnEmptyOne() {
        Backend.signIn("13900000063")
        val a = examList()
        // Exams 401 and 403 are listed in that order.
        assertEquals(listOf(401, 403), data<ExamListBean>(a.findViewById(R.id.recycler_view)).map { it.id })
        val exams = rows(a.findViewById(R.id.recycler_view))
        tap(exams[1])
        // Exam 403 has no questions, so tapping it only toasts.
        assertEquals("小编暂未添加习题哦", ShadowToast.getTextOfLatestToast())
        tap(exams[0])
        val next = shadowOf(a).nextStartedActivity
        assertEquals(PracticeActivity::class.java.name, next.component!!.className)
        assertEquals(401, next.getIntExtra("chapter_id", 0))
        // Exam 401 starts practice with its id as chapter_id and three question groups.
        assertEquals(3, next.getParcelableExtra<QuestionListBean>("question")!!.data.size)
    }

    /** The exam as ExamListActivity opens it, its first section tips tapped away. */
    private fun exam(list: ExamListActivity = examList()): PracticeActivity {
        // Unless a list is passed in, each call opens a fresh exam list, and the first exam, 401,
        // is tapped.
        tap(rows(list.findViewById(R.id.recycler_view))[0])
        val a = Robolectric.buildActivity(PracticeActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        Backend.await()
        return a
    }

    /**
     * Looks up a shown MyDialogFragment by its tag and returns one of its views. The cast throws
     * when no dialog with that tag is shown, which fails the test at that point.
     */
    private fun dialogButton(a: FragmentActivity, tag: String, id: Int): TextView =
        (a.supportFragmentManager.findFragmentByTag(tag) as MyDialogFragment).requireView().findViewById(id)

    @Test
    fun j64_takeAnExamAndHandItIn() {
        Backend.signIn("13900000064")
        val a = exam()
        // Any 9s is rewritten to 10s, so the check holds whether or not one second has already
        // ticked.
        assertEquals("开始做题(10s)", a.findViewById<TextView>(R.id.tv_practice_timer).text.toString().replace("9s", "10s"))
        // Tapping the start label starts the countdown, and two seconds later the clock reads
        // 00:59:58.
        tap(a.findViewById(R.id.tv_practice_timer))
        later(2000)
        assertEquals("00:59:58", a.findViewById<TextView>(R.id.tv_time).text.toString())
        tap(rows(page(a).findViewById(R.id.recycler_view))[0])     // q1: A is right
        later(800)
        tap(a.findViewById(R.id.tv_confirm_exam))
        // One question of five is answered, so the hand-in dialog reports 4 left undone.
        assertEquals("还有4题未做，确认交卷吗？", dialogButton(a, "交卷", R.id.tv_tips).text.toString())
        tap(dialogButton(a, "交卷", R.id.tv_confirm))
        assertEquals("交卷成功", ShadowToast.getTextOfLatestToast())
        val result = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(ExamResultActivity::class.java.name, result.component!!.className)
        val bean = result.getParcelableExtra<ExamResultBean>("bean")!!
        // Five questions, one right, and four counted as wrong, the unanswered ones included.
        assertEquals(listOf(5, 1, 4), listOf(bean.total_question_number, bean.right_question_number, bean.error_question_number))
    }

    @Test
    fun j65_unfinishedExamContinuesAtFirstUnansweredOrRestarts() {
        Backend.signIn("13900000065")
        val first = exam()
        tap(first.findViewById(R.id.tv_practice_timer))
        tap(rows(page(first).findViewById(R.id.recycler_view))[0])
        // Finishing leaves exam 401 open with its first question answered.
        first.finish()
        val list = examList()
        tap(rows(list.findViewById(R.id.recycler_view))[0])
        // The open exam now shows a dialog tagged 重新开始, and its cancel button continues.
        tap(dialogButton(list, "重新开始", R.id.tv_cancel))            // 继续做题
        val cont = shadowOf(list).nextStartedActivity
        assertEquals(1, cont.getIntExtra("is_continue", 0))
        val again = Robolectric.buildActivity(PracticeActivity::class.java, cont).setup().get()
        later(200)
        // The continued exam opens on page 1, the first unanswered question.
        assertEquals(1, again.findViewById<ViewPager>(R.id.view_pager).currentItem)
        // The row is tapped on the same list again, without reopening it.
        tap(rows(list.findViewById(R.id.recycler_view))[0])            // the same list, later
        tap(dialogButton(list, "重新开始", R.id.tv_confirm))            // 重新开始
        val restart = shadowOf(list).nextStartedActivity
        assertEquals(0, restart.getIntExtra("is_continue", 1))
        val fresh = restart.getParcelableExtra<QuestionListBean>("question")!!
        // A restart sends every question marked as not done.
        assertTrue(fresh.data.flatMap { it.questionList }.all { it.is_done == 0 })
    }

    @Test
    fun j66_saveExamProgressForLater() {
        Backend.signIn("13900000066")
        val a = exam()
        tap(a.findViewById(R.id.tv_continue))
        // The cancel button of the 下次继续 dialog keeps the exam open. Only its confirm saves the
        // progress and closes the exam.
        tap(dialogButton(a, "下次继续", R.id.tv_cancel))                // 再想想
        assertTrue(!a.isFinishing)
        tap(a.findViewById(R.id.tv_continue))
        tap(dialogButton(a, "下次继续", R.id.tv_confirm))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun j67_resultShowsTheScoreAndOpensTheReview() {
        Backend.signIn("13900000067")
        val a = exam()
        tap(a.findViewById(R.id.tv_practice_timer))
        tap(rows(page(a).findViewById(R.id.recycler_view))[0])
        later(800)
        tap(a.findViewById(R.id.tv_confirm_exam))
        tap(dialogButton(a, "交卷", R.id.tv_confirm))
        val started = shadowOf(a).nextStartedActivityForResult
        // The result screen is built from the intent that the exam started for a result.
        val c = Robolectric.buildActivity(ExamResultActivity::class.java, started.intent).setup()
        val r = c.get()
        Backend.await()
        assertEquals(1, r.findViewById<android.view.ViewGroup>(R.id.ll_score).childCount)   // 2 points: one digit
        assertEquals(3, rows(r.findViewById(R.id.recycler_view)).size)
        tap(r.findViewById(R.id.tv_look_parse))
        assertTrue(r.isFinishing)
        // The review button finishes the result screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(r).resultCode)
        // That result is handed back to the exam by hand, since Robolectric does not return it on
        // its own.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        later(200)
        assertEquals(0, a.findViewById<ViewPager>(R.id.view_pager).currentItem)
        // In review the exam opens on page 0 with the bottom bar hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_bottom).visibility)
    }

    @Test
    fun j67_reviewOfAnUnknownRecordShowsTheError() {
        Backend.signIn("13900000068")
        val bean = ExamResultBean().apply { total_score = "10" }
        val r = open(ExamResultActivity::class.java, Bundle().apply {
            // Exam record 999999 does not exist, so the review request fails with the server's
            // message and the screen stays open.
            putString("chapter_name", "卷"); putParcelable("bean", bean); putInt("exam_id", 999999); putInt("id", 401)
        })
        tap(r.findViewById(R.id.tv_look_parse))
        assertEquals("考试记录不存在", ShadowToast.getTextOfLatestToast())
        assertTrue(!r.isFinishing)
    }

    @Test
    fun j68_myBankListsThePractisedChapterAndTheOpenExam() {
        val p = practice("13900000069")
        // One wrong answer in chapter 101 gives that chapter a record.
        tap(rows(page(p).findViewById(R.id.recycler_view))[1])    // q1: B is wrong
        exam()                                                     // exam 401 left open
        val a = open(MyQuestionActivity::class.java)
        // The chapter and the open exam are listed in that order.
        assertEquals(listOf(101, 401), data<QuestionChapterBean>(a.findViewById(R.id.recycler_view)).map { it.id })
        assertEquals(1, a.findViewById<ViewGroup>(R.id.ll_error_num).childCount)
        assertEquals("已做1题/共8题", a.findViewById<TextView>(R.id.tv_question_count).text.toString())
        val items = rows(a.findViewById(R.id.recycler_view))
        // items was captured once, so both taps on the exam row use the same view.
        tap(items[1].findViewById(R.id.tv_test))
        tap(dialogButton(a, "重新开始", R.id.tv_cancel))                // 继续做题
        assertEquals(1, shadowOf(a).nextStartedActivity.getIntExtra("is_continue", 0))
        tap(items[1].findViewById(R.id.tv_test))
        tap(dialogButton(a, "重新开始", R.id.tv_confirm))               // 重新开始
        assertEquals(0, shadowOf(a).nextStartedActivity.getIntExtra("is_continue", 1))
        tap(items[0].findViewById(R.id.tv_test))
        // A chapter row leads to screening rather than to a dialog.
        assertEquals(ScreeningActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /** The wrong-question page as MyQuestionActivity opens it, after two wrong answers in practice. */
    private fun wrongPage(phone: String): PracticeActivity {
        val p = practice(phone)
        tap(rows(page(p).findViewById(R.id.recycler_view))[1])    // q1: B is wrong
        // The page is changed directly, since a wrong answer does not turn it.
        p.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        Backend.await()
        tap(rows(page(p).findViewById(R.id.recycler_view))[3])    // q2: D alone is wrong
        tap(page(p).findViewById(R.id.tv_confirm))
        val mine = open(MyQuestionActivity::class.java)
        // ll_error starts practice over the wrong questions.
        tap(mine.findViewById(R.id.ll_error))
        val a = Robolectric.buildActivity(PracticeActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        Backend.await()
        return a
    }

    @Test
    fun j69_wrongQuestionsStartUnansweredAndCanBeRemoved() {
        val a = wrongPage("13900000071")
        assertEquals("错题本", a.toolbarTitle.text.toString())
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        // The two wrong questions become two pages.
        assertEquals(2, pager.adapter!!.count)
        // Although both were answered before, they start here with the answer hidden.
        assertEquals(View.GONE, page(a).findViewById<View>(R.id.ll_answer).visibility)
        listOf(0, 1, 2).forEach { tap(rows(page(a).findViewById(R.id.recycler_view))[it]) }   // q2: ABC
        tap(page(a).findViewById(R.id.tv_confirm))
        assertEquals(View.VISIBLE, page(a).findViewById<View>(R.id.ll_answer).visibility)
        tap(a.findViewById(R.id.ll_remove))
        tap(dialogButton(a, "移除错题", R.id.tv_confirm))
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast())
        // Removing one wrong question drops a page but keeps the screen open. Removing the last
        // one closes it.
        assertEquals(1, pager.adapter!!.count)
        assertTrue(!a.isFinishing)
        tap(a.findViewById(R.id.ll_remove))
        tap(dialogButton(a, "移除错题", R.id.tv_confirm))
        assertTrue(a.isFinishing)
    }

    @Test
    fun j69_noWrongQuestionsSaysSo() {
        Backend.signIn("13900000072")
        val a = open(MyQuestionActivity::class.java)
        tap(a.findViewById(R.id.ll_error))
        assertEquals("暂无错题", ShadowToast.getTextOfLatestToast())
        // With no wrong questions, a toast is shown and no activity is started.
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun j70_wrongQuestionsDownloadAsPdf() {
        val a = wrongPage("13900000073")
        tap(page(a).findViewById(R.id.errorDownloadBtn))
        val deadline = System.currentTimeMillis() + 10_000
        // Polls against a 10 s wall-clock limit, advancing the looper 50 ms at a time, until a
        // toast starting with 下载 appears.
        while (ShadowToast.getTextOfLatestToast()?.startsWith("下载") != true && System.currentTimeMillis() < deadline) later(50)
        val text = ShadowToast.getTextOfLatestToast()
        assertTrue(text, text.startsWith("下载成功，文件路径为"))
        // The file path is whatever follows the success prefix in the toast.
        val file = java.io.File(text.removePrefix("下载成功，文件路径为"))
        assertTrue(file.parent!!.endsWith("pdfDownload/QuestionError"))
        // ISO-8859-1 maps each byte to one character, so the first four characters are the file's
        // first four bytes.
        assertEquals("%PDF", file.readText(Charsets.ISO_8859_1).take(4))
        // After saving, the file is opened through an intent typed as PDF.
        assertEquals("application/pdf", shadowOf(a).nextStartedActivity.type)
    }
}
