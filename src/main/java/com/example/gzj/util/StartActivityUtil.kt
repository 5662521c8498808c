/*
 * Builds explicit Intents for an Activity class and launches them, either from an activity or from
 * a fragment so that the result is delivered to that fragment's onActivityResult. The overloads
 * differ only in whether a Bundle of extras and a request code are given; all of them share the
 * private intent builder.
 */
package com.example.gzj.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Starts screens, with extras and, given a request code, for a result (to the activity, or to
 * the fragment that asks). A null activity (a detached fragment's) starts nothing.
 */
object StartActivityUtil {
    @JvmStatic
    fun start(activity: Activity?, cls: Class<*>) {
        activity?.startActivity(Intent(activity, cls))
    }

    @JvmStatic
    fun start(activity: Activity?, cls: Class<*>, bundle: Bundle?) {
        activity?.startActivity(intent(activity, cls, bundle))
    }

    /**
     * A negative request code makes startActivityForResult return no result.
     */
    @JvmStatic
    fun start(activity: Activity?, cls: Class<*>, requestCode: Int) {
        activity?.startActivityForResult(Intent(activity, cls), requestCode)
    }

    @JvmStatic
    fun start(activity: Activity?, cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        activity?.startActivityForResult(intent(activity, cls, bundle), requestCode)
    }

    /**
     * The activity gives only the Intent's context and the null check; the fragment does the
     * launch.
     */
    @JvmStatic
    fun start(activity: Activity?, fragment: Fragment, cls: Class<*>, requestCode: Int) {
        if (activity == null) return
        fragment.startActivityForResult(Intent(activity, cls), requestCode)
    }

    @JvmStatic
    fun start(activity: Activity?, fragment: Fragment, cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        if (activity == null) return
        fragment.startActivityForResult(intent(activity, cls, bundle), requestCode)
    }

    /**
     * A null bundle gives an Intent with no extras; putExtras copies the bundle's entries into the
     * Intent.
     */
    private fun intent(activity: Activity, cls: Class<*>, bundle: Bundle?): Intent {
        val intent = Intent(activity, cls)
        if (bundle != null) intent.putExtras(bundle)
        return intent
    }
}
