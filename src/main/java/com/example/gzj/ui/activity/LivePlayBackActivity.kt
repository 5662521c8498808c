package com.example.gzj.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.baijiayun.videoplayer.ui.playback.PBRoomUI
import com.example.gzj.R
import com.example.gzj.util.ToastUtil

/**
 * The playback of a finished live lesson (live_cloud 1): opens the room in extra "id" with the
 * access token in extra "token". A failure to open is shown and closes the screen.
 */
class LivePlayBackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomId = intent.getStringExtra("id")
        val token = intent.getStringExtra("token")
        val text = TextView(this)
        text.gravity = Gravity.CENTER
        text.text = getString(R.string.live_playback_opened, roomId ?: "")
        setContentView(text)
        PBRoomUI.enterPBRoom(this, roomId, token, "-1", null) { msg ->
            ToastUtil.showShortToast(this, msg)
            finish()
        }
    }
}
