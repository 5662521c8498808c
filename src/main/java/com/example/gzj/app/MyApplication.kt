package com.example.gzj.app

import android.app.Application
import android.content.Context

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: MyApplication

        /** The application context, for code that has no screen at hand (the model impls). */
        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
