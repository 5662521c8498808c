/*
 * Opens the app: when launched from a view link it reads the link's query parameters into a
 * ShareOpenAppBean and posts that as a sticky EventBus event. After two seconds it moves on to the
 * guide screen or the main screen and closes itself. initView starts the timer, and onDestroy
 * cancels it.
 */
package com.example.gzj.ui.activity

import android.content.Intent
import android.net.Uri

import com.example.gzj.R
import com.example.gzj.base.ImmersionBaseActivity
import com.example.gzj.model.entity.ShareOpenAppBean
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

/**
 * 启动页
 */
class SplashActivity : ImmersionBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }


    override fun initView() {

        if (intent.action == Intent.ACTION_VIEW) {
            val uri = Uri.parse(intent.data.toString().replace("://", ""))
            if (uri != null) {
                val bean = ShareOpenAppBean()
                // A missing required parameter (the !! throws) or a non-integer value ends the
                // parse, and no event is posted; only parent_id may be null.
                try {
                    bean.open_type = uri.getQueryParameter("open_type")!!.toInt()
                    bean.goods_type = uri.getQueryParameter("goods_type")!!.toInt()
                    bean.goods_sn = uri.getQueryParameter("goods_sn")!!
                    bean.parent_id = uri.getQueryParameter("parent_id")
                    bean.is_resources = uri.getQueryParameter("is_resources")!!.toInt()
                    bean.directory_id = uri.getQueryParameter("directory_id")!!.toInt()
                    bean.is_alone = uri.getQueryParameter("is_alone")!!.toInt()
                    bean.lib_type = uri.getQueryParameter("lib_type")!!.toInt()
                    // Sticky, so a subscriber that registers later, in the next screen, still
                    // receives the bean.
                    EventBus.getDefault().postSticky(bean)
                } catch (e: Exception) {
                }

            }
        }

        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread, not the main thread.
                goActivity()
            }
        }, 2000)
    }

    private fun goActivity() {
        // A first open goes to GuideActivity, otherwise MainActivity; finish keeps the splash out
        // of the back stack.
        if (PrefUtil.getFirstOpen(context)) {
            StartActivityUtil.start(this, GuideActivity::class.java)
        }else{
            StartActivityUtil.start(this, MainActivity::class.java)
        }
        finish()
    }

    private var timer: Timer? = null
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the delayed navigation if the activity is destroyed within the two
        // seconds.
        timer!!.cancel()
    }
}
