package com.example.gzj

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app under Robolectric against the stub server: the manifest's LAUNCHER activity, then
 * each screen it routes on to (Guide on first run, then Main), printing what each screen shows.
 * Not matched by surefire's default includes; run it with
 *   mvn -q test -Dtest=AppStart [-Dscreenshot=target/start.png]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        Backend.use()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            Backend.await()
            println("=== screen of ${cls.simpleName} ===")
            dump(activity.window.decorView)
            intent = next(activity)
        }
        System.getProperty("screenshot")?.takeIf { it.isNotEmpty() }?.let { path ->
            val root = activity!!.window.decorView
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            val f = File(path).absoluteFile
            f.parentFile?.mkdirs()
            FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== screenshot ${root.width}x${root.height} -> $f")
        }
    }

    /** The screen this one routes on to by itself: Splash after its timer, Guide through its last page. */
    private fun next(activity: Activity): Intent? {
        val deadline = System.currentTimeMillis() + 5_000
        val name = activity.javaClass.simpleName
        if (name != "SplashActivity" && name != "GuideActivity") return null
        while (System.currentTimeMillis() < deadline) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            if (name == "GuideActivity") {
                val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
                pager.currentItem = pager.adapter!!.count - 1
                activity.findViewById<View>(R.id.tv_go).performClick()
            }
            Thread.sleep(50)
        }
        return null
    }

    private fun dump(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotEmpty()) println("${v.javaClass.simpleName}: ${v.text}")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i))
    }
}
