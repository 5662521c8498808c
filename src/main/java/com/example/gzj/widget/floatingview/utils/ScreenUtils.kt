package com.example.gzj.widget.floatingview.utils

import android.content.Context

object ScreenUtils {

    /** Width of the screen in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
