/*
 * Plays the audio described by Constants.AUDIO_BEAN in a loop and takes play, pause and close
 * commands as AudioPlayType events on the main thread. onCreate registers for events and starts
 * loading the source. onDestroy unregisters, drops pending starts and releases the player. Closing
 * stops playback and posts a study record, and the service stops itself when that request ends,
 * whether it succeeds or fails.
 */
package com.example.gzj.ui.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.util.Log
import com.example.gzj.app.MyApplication
import com.example.gzj.model.entity.AudioPlayType
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.util.Constants
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioFloatService : Service() {
    private lateinit var audioPlay: MediaPlayer
    private val handler = Handler()
    // True once the source has loaded and until it fails: before that the player can't stop.
    private var prepared = false
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("AudioFloatService", "onStartCommand进来了")
        // Returns the base class's default restart behaviour; the intent is not read.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)

        Log.d("AudioFloatService", "onCreate进来了")
        audioPlay = MediaPlayer()
        // With no audio bean the source is never loaded, so prepared stays false and a close event
        // just stops the service.
        if (Constants.AUDIO_BEAN == null) return
        audioPlay.setDataSource(Constants.AUDIO_BEAN.annex_path)
        // The source loads off the main thread; the delayed start is posted once it is ready. A
        // source that cannot be loaded or played stops the service.
        audioPlay.setOnPreparedListener {
            prepared = true
            handler.postDelayed({
                audioPlay.start()
                // seekTo takes milliseconds, and addRecord divides playSecond by 1000, so
                // playSecond is treated as milliseconds here too. Playback resumes one millisecond
                // past it.
                audioPlay.seekTo((Constants.AUDIO_BEAN.playSecond.toInt() + 1))
            }, 500)
        }
        // Returning true marks the error as handled, so the completion listener, which would
        // restart playback, is not called.
        audioPlay.setOnErrorListener { _, _, _ -> prepared = false; stopSelf(); true }
        audioPlay.prepareAsync()

        // Loop playback once the track ends
        audioPlay.setOnCompletionListener {
            audioPlay.seekTo(0)
            audioPlay.start()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Removes any delayed start still pending, which would otherwise run on the released
        // player.
        handler.removeCallbacksAndMessages(null)
        audioPlay.release()
        Log.d("AudioFloatService", "onDestroy进来了")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AudioPlayType) {
        Log.d("AudioFloatService", "onMessageEvent进来了")
        // Before the source has loaded there is nothing to stop or record: close just stops the
        // service. isClose 1 stops and records. Otherwise status 1 plays and any other value pauses.
        if (!prepared) {
            if (event.isClose == 1) stopSelf()
            return
        }
        if (event.isClose == 1) {
            handler.removeCallbacksAndMessages(null)
            audioPlay.stop()
            addRecord(audioPlay, 0)
        } else {
            if (event.status == 1) audioPlay.start() else audioPlay.pause()
        }
    }

    /**
     * Computes the seconds listened and the current position, then posts them; the only caller
     * here passes type 0. With type 0, a position of 95000 ms and a playSecond of 20000 ms give
     * study_time 75 and current_time 95.
     */
    private fun addRecord(audioPlay: MediaPlayer, type: Int) {
        val bean = Constants.AUDIO_BEAN
        val studyTime: Long
        val currentTime: Long
        if (type == 1) {
            studyTime = (bean.duration!! - (bean.playSecond!! / 1000).toInt()).toLong()
            currentTime = bean.duration.toLong()
        } else {
            studyTime = ((audioPlay.currentPosition - bean.playSecond!!)/1000).toInt().toLong()
            currentTime = (audioPlay.currentPosition / 1000).toLong()
        }
        // Seeking back before the start point makes the difference negative: a position of 10000
        // and a playSecond of 30000 give -20, which is sent as 20.
        val absStudyTime = Math.abs(studyTime)
        Log.d("studyTime",absStudyTime.toString())
        val map = HashMap<String, String>()
        // openType 1 sends goods_sn. openType 2 sends series_goods_sn, plus goods_sn only when
        // isResource is 0. Any other openType sends neither.
        if (bean.openType == 1) {//单节
            map["goods_sn"] = bean.goods_sn!!
        } else if (bean.openType == 2) {//套餐
            if (bean.isResource == 0)
                map["goods_sn"] = bean.goods_sn!!
            map["series_goods_sn"] = bean.parentId!!
        }
        map["annex_id"] = bean.annex_id!!.toString()
        map["is_try"] = bean.is_try!!.toString()
        map["study_time"] = absStudyTime.toString()
        map["current_time"] = currentTime.toString()
        OkHttp.post(MyApplication.getContext(), "https://api.example/appApi/v1/studyAdd", map, object : OkCallback() {
            override fun onFailure(msg: String) {
                stopSelf()
            }

            override fun onResponse(response: String) {
                stopSelf()
            }

        })
    }
}
