package com.example.gzj.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.example.gzj.model.entity.FrontBackBean
import org.greenrobot.eventbus.EventBus

class MyApplication : Application() {
    /** Activities started and not yet stopped: 0 means the app is in the background. */
    private var started = 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Posts FrontBackBean(1) when the app comes to the foreground and FrontBackBean(2) when it
        // leaves it (the exam timer pauses meanwhile).
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0) EventBus.getDefault().post(FrontBackBean(1))
            }

            override fun onActivityStopped(activity: Activity) {
                if (--started == 0) EventBus.getDefault().post(FrontBackBean(2))
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        private lateinit var instance: MyApplication

        /** The application context, for code that has no screen at hand (the model impls). */
        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
