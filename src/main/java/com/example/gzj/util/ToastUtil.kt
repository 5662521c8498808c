/*
 * Shows a toast through the application context, short or long, and does nothing for a null
 * context or empty text.
 */
package com.example.gzj.util

import android.content.Context
import android.widget.Toast

/** Short messages to the user. */
object ToastUtil {
    @JvmStatic
    fun showShortToast(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) return
        // The application context lets the toast stay up after the screen that asked for it
        // closes.
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) return
        // The same checks as showShortToast, but shown for the long duration.
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_LONG).show()
    }
}
