package com.example.gzj.live.util

import android.content.Context

/** Screen sizes for laying out the home page. */
object DimensionUtils {
    /** The screen's width in px. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
