/*
 * Exercises the course playback screens (audio, image-text, series detail and live) under
 * Robolectric against the stub backend, checking toasts, started screens and player positions.
 * CourseScreens holds the shared helpers. launch builds an activity with typed extras, and settle
 * answers every request, advances the main looper's clock, then answers again, because a reply can
 * post delayed work that fires further requests. setUp registers media lengths so the player sees
 * a duration for the two audio URLs. Most tests sign in a fresh phone number through signInNew, so
 * saved progress and form answers on the stub belong to that test alone. Background audio is
 * checked through Constants.SHOW_FLOAT and Constants.AUDIO_BEAN.
 */
package com.example.gzj

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.ClassDetailPresenter
import com.example.gzj.ui.activity.AudioCourseActivity
import com.example.gzj.ui.activity.ClassDetailActivity
import com.example.gzj.ui.activity.ImageTextCourseActivity
import com.example.gzj.ui.activity.InformationCollectionActivity
import com.example.gzj.ui.activity.LiveCourseActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.TeacherDetailActivity
import com.example.gzj.ui.contract.ClassDetailContract
import com.example.gzj.ui.service.AudioFloatService
import com.example.gzj.util.Constants
import com.pili.pldroid.player.widget.PLVideoTextureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** What CourseJobsTest and LiveJobsTest share: start a screen as its callers do, wait, read it. */
abstract class CourseScreens {
    fun <T : Activity> launch(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // Int values go in as Int extras and every other value as its toString. A screen reading
        // getIntExtra therefore gets a number only when an Int was passed.
        for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return a
    }

    /** Answers every request, then lets posted frames and short delays run (view pager pages, players). */
    fun settle(ms: Long = 100) {
        Backend.await()
        // idleFor moves the looper clock forward by ms and runs the posts due by then. The second
        // await answers any request those posts fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Backend.await()
    }

    /**
     * Returns the latest toast, or null if none was shown since the last ShadowToast.reset.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Consumes one recorded started activity per call.
     */
    fun next(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    fun Intent.target(): String = component!!.className

    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

    /**
     * Reads the adapter's backing list, so no layout is needed.
     */
    fun rows(v: View): List<Any?> = ((v as RecyclerView).adapter as BaseQuickAdapter<*, *>).data

    fun tapRow(v: View, pos: Int) {
        val ad = (v as RecyclerView).adapter as BaseQuickAdapter<*, *>
        // Calls the item listener directly with a null view instead of tapping a row, so the list
        // need not be laid out. The !! fails if no listener is set.
        ad.onItemClickListener!!.onItemClick(ad, null, pos)
        settle()
    }

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        settle()
    }

    /**
     * Null when no fragment has the tag or it has no dialog; otherwise returns the dialog window's
     * root view.
     */
    fun dialogOf(a: FragmentActivity, tag: String): View? =
        (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.window?.decorView

    /** Course detail as the server gives it now (resume position, status...). */
    fun detailOf(sn: String, series: String = ""): ClassDetailBean {
        // Runs the real presenter against a view that only stores the bean and fails the test on
        // any error callback. After the await the success has run, so bean!! fails only if the
        // load never reported.
        var bean: ClassDetailBean? = null
        ClassDetailPresenter().apply {
            init(object : ClassDetailContract.View {
                override fun success(data: ClassDetailBean) { bean = data }
                override fun error(msg: String) = throw AssertionError(msg)
                override fun networkError() = throw AssertionError("network")
                override fun showFailed(msg: String) = throw AssertionError(msg)
            })
        }.load(sn, series)
        Backend.await()
        return bean!!
    }

    /** Signs in a new user (a phone number no test used before). */
    fun signInNew(): String = ("137" + (System.nanoTime() / 1000 % 100_000_000).toString().padStart(8, '0')).also { Backend.signIn(it) }
}

/** Course playback (J23, J24, J28-J30, J33) through the players and the stub server. */
@RunWith(RobolectricTestRunner::class)
class CourseJobsTest : CourseScreens() {
    @Before
    fun setUp() {
        Backend.use()
        // the media device: the stand-in player reads the length of what it opens
        for ((path, ms) in listOf("https://media.example/a/2001.mp3" to "1200000", "https://media.example/a/9002.mp3" to "240000"))
            // Each key is built with DataSource.toDataSource and an empty header map so it matches
            // the source the player opens. Durations are milliseconds as strings: 1200000 is 20
            // minutes and 240000 is 4 minutes.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path, HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, ms)
    }

    /**
     * Returns the controller, not the activity, so that tests can drive pause, stop and destroy
     * themselves.
     */
    private fun audio(sn: String, vararg extras: Pair<String, Any>) =
        Robolectric.buildActivity(AudioCourseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AudioCourseActivity::class.java).putExtra("id", sn).apply {
                for ((k, v) in extras) if (v is Int) putExtra(k, v) else putExtra(k, v.toString())
            }).setup().also { settle() }

    /** The trial audio of series S1001's materials (a resource: by id under its series). */
    private fun trialAudio() = audio("9002", "open_type" to 2, "parent_id" to "S1001", "is_resources" to 1, "directory_id" to 9002)

    private fun player(a: Activity) = a.findViewById<PLVideoTextureView>(R.id.audio_player)

    @Test
    fun j23_audioPlaysWithClockAndLength() {
        signInNew()
        val a = trialAudio().get()
        assertEquals("资料：导读音频", text(a, R.id.tv_title))
        click(a, R.id.iv_play)
        settle(3_000)
        // After 3 s of looper time the clock reads 00:03. The end label 04:00 is 240000 ms, one of
        // the lengths registered in setUp.
        assertTrue(player(a).isPlaying)
        assertEquals("00:03", text(a, R.id.tv_time))
        assertEquals("04:00", text(a, R.id.tv_end_time))
    }

    @Test
    fun j23_playWithoutSignInGoesToLogin() {
        val a = trialAudio().get()
        click(a, R.id.iv_play)
        // Without a signed-in user, play starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, next(a)!!.target())
    }

    @Test
    fun j23_audioNextStopsBeforeAnEmptyLastGroupAndPreviousStillWorks() {
        val a = trialAudio().get()                          // the last item of S1001's last group with items
        // The first click asks for the next item and gets the end-of-list toast. The second asks
        // for the previous item and starts item 9001.
        click(a, R.id.rl_speed_four)
        assertEquals("已经到底了~", toast())
        click(a, R.id.rl_speed_one)
        assertEquals("9001", next(a)!!.getStringExtra("id"))
    }

    @Test
    fun j23_courseNotLoadedSaysSoAndClosesCleanly() {
        signInNew()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the course loads fail. Each listed button must then give the
        // course-info failure toast instead of acting. Resetting before each click makes every
        // check read only its own toast.
        shadowOf(cm).setActiveNetworkInfo(null)
        val audio = audio("A1001", "open_type" to 1).get()
        val series = launch(ClassDetailActivity::class.java, "id" to "S1001")
        val live = launch(LiveCourseActivity::class.java, "id" to "L1001", "open_type" to 1)
        val text = Robolectric.buildActivity(ImageTextCourseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ImageTextCourseActivity::class.java).putExtra("id", "T1001").putExtra("open_type", 1)).setup()
        for ((screen, id) in listOf(audio to R.id.iv_play, audio to R.id.tv_comment, audio to R.id.tv_share, series to R.id.tv_share,
                text.get() to R.id.tv_comment, text.get() to R.id.tv_share, live to R.id.tv_share, live to R.id.rl_live_button)) {
            ShadowToast.reset()
            click(screen, id)
            assertEquals("课程信息获取失败", toast())
        }
        // The image-text controller was kept so it can be taken through pause, stop and destroy
        // here.
        text.pause().stop().destroy()
    }

    @Test
    fun j24_imageTextReadingIsTimedAndSent() {
        signInNew()
        val c = Robolectric.buildActivity(ImageTextCourseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ImageTextCourseActivity::class.java)
                .putExtra("id", "T1001").putExtra("open_type", 2).putExtra("parent_id", "S1002")).setup()
        settle()
        assertEquals("Word 排版技巧", text(c.get(), R.id.tv_title))
        // A real 1.1 s passes between opening and closing the lesson. On destroy the reading is
        // sent, and the await lets that request finish before the series detail is read back.
        Thread.sleep(1_100)
        c.pause().stop().destroy()
        Backend.await()
        // the series now offers to resume at this lesson
        assertEquals("Word 排版技巧", detailOf("S1002").study_data.title)
    }

    @Test
    fun j24_paidImageTextWithoutTrialIsRefused() {
        signInNew()
        launch(ImageTextCourseActivity::class.java, "id" to "T1002", "open_type" to 1)
        // T1002 opened as paid (open_type 1) must refuse with the purchase toast.
        assertEquals("该课程需要购买后才能观看", toast())
    }

    @Test
    fun j28_optionalFormAskedOnceThenNeverAgain() {
        signInNew()
        val a = audio("A1001", "open_type" to 1).get()
        click(a, R.id.iv_play)
        // The optional form dialog is tagged 信息收集. Cancelling it lets playback go on and is
        // remembered, so a second screen for the same lesson plays without asking.
        val d = dialogOf(a, "信息收集")!!
        assertEquals("您还没有完成报名信息的填写，是否填写报名信息？", d.findViewById<TextView>(R.id.tv_tips).text.toString())
        d.findViewById<View>(R.id.tv_cancel).performClick()   // never remind: plays on
        settle()
        assertTrue(player(a).isPlaying)
        val again = audio("A1001", "open_type" to 1).get()
        click(again, R.id.iv_play)
        assertNull(dialogOf(again, "信息收集"))
    }

    @Test
    fun j28_requiredSeriesFormSendsToTheForm() {
        signInNew()
        // S1001's form is required and related: the lesson's own play asks for it first
        val s1001 = audio("A1002", "open_type" to 2, "parent_id" to "S1001").get()
        click(s1001, R.id.iv_play)
        val d = dialogOf(s1001, "信息收集必填")!!
        // Confirming the required form starts InformationCollectionActivity with the series sn as
        // good_sn.
        d.findViewById<View>(R.id.tv_confirm).performClick()
        settle()
        val form = next(s1001)!!
        assertEquals(InformationCollectionActivity::class.java.name, form.target())
        assertEquals("S1001", form.getStringExtra("good_sn"))
    }

    @Test
    fun j29_positionSentOnCloseAndResumedNextTime() {
        signInNew()
        val c = trialAudio()
        click(c.get(), R.id.iv_play)
        // Five seconds of looper time play before close, which sends the position. On reopening,
        // settle(1_600) gives the seek and its toast time to happen.
        settle(5_000)
        c.pause().stop().destroy()
        Backend.await()
        val again = trialAudio().get()
        click(again, R.id.iv_play)
        settle(1_600)
        assertEquals("已跳转到上次播放时间", toast())
        assertTrue(player(again).currentPosition >= 5_000)
    }

    @Test
    fun j29_closingBeforePlayingSendsNothing() {
        signInNew()
        // Closing without ever pressing play must send no position. The next play therefore shows
        // no jump toast and stays below 5000 ms.
        trialAudio().pause().stop().destroy()
        Backend.await()
        val again = trialAudio().get()
        ShadowToast.reset()
        click(again, R.id.iv_play)
        settle(1_600)
        assertNull(toast())
        assertTrue(player(again).currentPosition < 5_000)
    }

    /** A new user plays the trial audio for ms and leaves it playing; its source will load in loadMs. */
    private fun leftPlaying(ms: Long, loadMs: Int) = trialAudio().also { c ->
        click(c.get(), R.id.iv_play)
        // The screen is only paused, so it is left in the background with audio on. Its annex_path
        // source is then registered as 240000 ms long, loading after loadMs.
        settle(ms)
        c.pause()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.AUDIO_BEAN.annex_path),
            ShadowMediaPlayer.MediaInfo(240_000, loadMs))
    }

    @Test
    fun j30_audioGoesOnInTheBackgroundUntilACourseOpens() {
        signInNew()
        val c = leftPlaying(4_000, 0)
        val started = shadowOf(c.get()).nextStartedService
        assertEquals(AudioFloatService::class.java.name, started.component!!.className)
        // The paused screen starts AudioFloatService, sets SHOW_FLOAT to 1 and records the 4000 ms
        // played.
        assertEquals(1, Constants.SHOW_FLOAT)
        assertEquals(4_000L, Constants.AUDIO_BEAN.playSecond)
        var played: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> played = shadow }
        // Robolectric does not run started services by itself, so the service is created by hand
        // from the recorded intent.
        val svc = Robolectric.buildService(AudioFloatService::class.java, started).create()
        val service = svc.get()
        // Ten more seconds play in the service, about 14000 ms in all. The final check allows
        // 13000 or more for timing.
        settle(10_000)
        c.stop().destroy()
        Backend.await()
        // opening any course screen stops the background audio, which reports where it got to
        val again = trialAudio().get()
        // Opening a course screen must make the service stop itself and release its player.
        assertTrue(shadowOf(service).isStoppedBySelf)
        svc.destroy()                                   // what the system does after stopSelf
        assertEquals(ShadowMediaPlayer.State.END, played!!.state)
        again.finish()
        val third = trialAudio().get()
        click(third, R.id.iv_play)
        settle(1_600)
        assertTrue(player(third).currentPosition >= 13_000)
    }

    @Test
    fun j30_aCourseOpenedWhileTheAudioStillLoadsStopsItQuietly() {
        signInNew()
        val c = leftPlaying(2_000, 5_000)       // a slow network: the source takes 5 s to load
        // the player refuses what a device refuses
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT }
        val svc = Robolectric.buildService(AudioFloatService::class.java, shadowOf(c.get()).nextStartedService).create()
        trialAudio()
        settle(1_000)
        assertTrue(shadowOf(svc.get()).isStoppedBySelf)
        svc.destroy()
        // Runs past the 5 s load, so a late callback on the released player would still be caught.
        settle(5_000)
    }

    @Test
    fun j33_courseTeachersSheetOpensATeacher() {
        val a = launch(ClassDetailActivity::class.java, "id" to "S1001", "title" to "Python 从入门到实战")
        click(a, R.id.rl_teacher)
        val sheet = dialogOf(a, "老师列表")!!
        // The teachers sheet shows a count of 2. Tapping row 1 starts TeacherDetailActivity with
        // teacher id 1 as an Int extra.
        assertEquals("(2)", sheet.findViewById<TextView>(R.id.tv_size).text.toString())
        tapRow(sheet.findViewById(R.id.recycler_view), 1)
        val t = next(a)!!
        assertEquals(TeacherDetailActivity::class.java.name, t.target())
        assertEquals(1, t.getIntExtra("id", 0))
    }
}
