package com.example.gzj.util

import android.content.Context

/** Reads the JSON files bundled in assets (the region list of the forms). */
object LocalJsonResolutionUtils {
    /** The text of assets/fileName. */
    @JvmStatic
    fun getJson(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
