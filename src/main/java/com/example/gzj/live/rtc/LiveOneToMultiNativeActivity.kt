package com.example.gzj.live.rtc

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.baijiayun.groupclassui.InteractiveClassUI
import com.example.gzj.R
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.ToastUtil

/**
 * The live room of a small (interactive) class (live_cloud 1): enters the room of the student
 * code in extra "token" as the signed-in user. A failure to enter is shown and closes the screen.
 */
class LiveOneToMultiNativeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val code = intent.getStringExtra("token")
        val text = TextView(this)
        text.gravity = Gravity.CENTER
        text.text = getString(R.string.live_room_opened, code ?: "")
        setContentView(text)
        InteractiveClassUI.enterRoom(this, code, PrefUtil.getUserName(this)) { msg ->
            ToastUtil.showShortToast(this, msg)
            finish()
        }
    }
}
