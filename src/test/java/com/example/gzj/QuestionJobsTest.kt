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
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.entity.ScreeningTypeBean
import com.example.gzj.ui.activity.ExamListActivity
import com.example.gzj.ui.activity.LoginActivity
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

@RunWith(RobolectricTestRunner::class)
class QuestionJobsTest {
    private val ctx get() = MyApplication.getContext()

    @Before
    fun setUp() = Backend.use()

    private fun <T : Activity> open(cls: Class<T>, extras: Bundle = Bundle()): T {
        val a = Robolectric.buildActivity(cls, Intent(ctx, cls).putExtras(extras)).setup().get()
        Backend.await()
        return a
    }

    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString())
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    private fun tap(v: View) { v.performClick(); Backend.await() }

    @Test
    fun j57_chooseBankStoresItAndOpensTheBankTab() {
        val a = open(SelectQuestionBankActivity::class.java)
        val groups = rows(a.findViewById(R.id.recycler_view))
        assertEquals(2, groups.size)
        val banks = rows(groups[0].findViewById(R.id.recycler_view))
        assertEquals(listOf("会计从业资格", "教师资格证"), banks.map { texts(it).first() })
        tap(banks[1])
        assertEquals(2, PrefUtil.getCerId(ctx))
        assertEquals(3, PrefUtil.getSubjectId(ctx))
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun j57_searchedButNotTappedBankIsRevertedOnPause() {
        Utils_changeBank(1, 1)
        val c = Robolectric.buildActivity(SelectQuestionBankActivity::class.java).setup()
        Backend.await()
        c.get().findViewById<EditText>(R.id.et_content).setText("专升本")
        val hits = rows(c.get().findViewById(R.id.recycler_search))
        assertEquals(1, hits.size)
        tap(hits[0])
        assertEquals(3, PrefUtil.getCerId(ctx))
        c.pause()
        assertEquals(1, PrefUtil.getCerId(ctx))
    }

    private fun Utils_changeBank(bank: Int, subject: Int) = com.example.gzj.util.Utils.changeBankId(bank, subject, ctx)

    @Test
    fun j58_switchSubjectMarksCurrentAndStoresTheTapped() {
        Utils_changeBank(1, 2)
        val a = open(ChangeSubjectActivity::class.java)
        assertEquals("会计从业资格", a.findViewById<TextView>(R.id.tv_subject).text.toString())
        val subs = rows(a.findViewById(R.id.recycler_view))
        assertEquals(listOf("会计基础", "财经法规"), subs.map { texts(it).first() })
        tap(subs[0])
        assertEquals(1, PrefUtil.getSubjectId(ctx))
        assertTrue(a.isFinishing)
    }

    @Test
    fun j58_unknownBankShowsTheServerError() {
        Utils_changeBank(99, 1)
        open(ChangeSubjectActivity::class.java)
        assertEquals("题库不存在", ShadowToast.getTextOfLatestToast())
    }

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
        assertEquals("已学0题/共8题（0%)", v.findViewById<TextView>(R.id.tv_count).text.toString())
        val chapters = rows(v.findViewById(R.id.recycler_chapter))
        assertEquals(2, chapters.size)
        tap(chapters[0].findViewById(R.id.tv_test))
        val screening = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(ScreeningActivity::class.java.name, screening.component!!.className)
        assertEquals(101, screening.getIntExtra("id", 0))
        tap(chapters[1].findViewById(R.id.tv_test))
        assertTrue(f.childFragmentManager.findFragmentByTag("题库购买") != null)
        val menu = rows(v.findViewById(R.id.recycler_question_type))
        assertEquals(3, menu.size)
        tap(menu[1])
        val exams = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(ExamListActivity::class.java.name, exams.component!!.className)
        assertEquals(2, exams.getIntExtra("menuId", 0))
    }

    @Test
    fun j59_guestTappingAChapterGoesToLogin() {
        Utils_changeBank(1, 1)
        val f = bankTab()
        tap(rows(f.requireView().findViewById(R.id.recycler_chapter))[0].findViewById(R.id.tv_test))
        assertEquals(LoginActivity::class.java.name, shadowOf(f.requireActivity()).nextStartedActivity.component!!.className)
    }

    private fun screening(): ScreeningActivity =
        open(ScreeningActivity::class.java, Bundle().apply {
            putInt("id", 101); putInt("mode", 1); putString("chapter_name", "第一章"); putInt("subject_id", 1)
        })

    @Suppress("UNCHECKED_CAST")
    private fun <T> data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun j60_screeningPicksKindAndCountThenStartsPractice() {
        Backend.signIn("13900000060")
        val a = screening()
        val kinds = data<ScreeningTypeBean>(a.findViewById(R.id.recycler_question))
        assertEquals(listOf("全部", "单选题", "多选题", "判断题", "填空题", "简答题", "不定项选择题"), kinds.map { it.title })
        assertEquals(6, kinds[0].question_number)
        tap(rows(a.findViewById(R.id.recycler_count))[1])
        tap(a.findViewById(R.id.tv_mode_practice))
        val practice = shadowOf(a).nextStartedActivity
        assertEquals(PracticeActivity::class.java.name, practice.component!!.className)
        assertEquals(10, practice.getIntExtra("limit", 0))
        assertEquals(6, practice.getParcelableExtra<QuestionListBean>("question")!!.data.sumOf { it.questionList.size })
        tap(a.findViewById(R.id.ll_clear))
        tap((a.supportFragmentManager.findFragmentByTag("清除记录") as MyDialogFragment).requireView().findViewById(R.id.tv_confirm))
        assertEquals("清除记录成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j60_kindWithNoQuestionsCannotBePicked() {
        Backend.signIn("13900000061")
        val a = screening()
        tap(rows(a.findViewById(R.id.recycler_type))[2])  // 已做题目: none yet
        val kinds = data<ScreeningTypeBean>(a.findViewById(R.id.recycler_question))
        assertEquals(0, kinds[1].question_number)
        tap(rows(a.findViewById(R.id.recycler_question))[1])
        assertEquals(0, kinds[1].isSelect)
    }

    /** PracticeActivity as ScreeningActivity starts it (all kinds, first count). */
    private fun practice(phone: String): PracticeActivity {
        Backend.signIn(phone)
        val s = screening()
        tap(s.findViewById(R.id.tv_mode_practice))
        val intent = shadowOf(s).nextStartedActivity
        val a = Robolectric.buildActivity(PracticeActivity::class.java, intent).setup().get()
        Backend.await()
        return a
    }

    private fun page(a: FragmentActivity): View {
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        return a.supportFragmentManager.fragments.filterIsInstance<QuestionFragment>()
            .first { it.requireArguments().getInt("position") == pager.currentItem }.requireView()
    }

    private fun later(ms: Long) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); Backend.await() }

    @Test
    fun j61_practiseAnswersAreJudgedAndCounted() {
        val a = practice("13900000062")
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(5, pager.adapter!!.count)
        tap(rows(page(a).findViewById(R.id.recycler_view))[0])   // single choice, right answer A
        later(800)
        assertEquals(1, pager.currentItem)
        tap(page(a).findViewById(R.id.tv_confirm))                // multi choice with nothing ticked
        assertEquals("至少选择一个选项", ShadowToast.getTextOfLatestToast())
        tap(rows(page(a).findViewById(R.id.recycler_view))[3])   // tick D only: wrong
        tap(page(a).findViewById(R.id.tv_confirm))
        later(800)
        assertEquals(1, pager.currentItem)
        val s = screening()
        tap(rows(s.findViewById(R.id.recycler_type))[3])          // 错题
        assertEquals(1, data<ScreeningTypeBean>(s.findViewById(R.id.recycler_question))[0].question_number)
        tap(rows(s.findViewById(R.id.recycler_type))[2])          // 已做题目
        assertEquals(2, data<ScreeningTypeBean>(s.findViewById(R.id.recycler_question))[0].question_number)
    }
}
