package com.example.gzj.util.glide

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.gzj.R

/** Loads the app's network pictures into image views. */
object GlideUtil {
    @JvmStatic
    fun load(context: Context?, url: String?, imageView: ImageView) {
        val c = usable(context) ?: return
        Glide.with(c).load(url).into(imageView)
    }

    /** A round head picture, the default head while loading and when there is none. */
    @JvmStatic
    fun loadHead(context: Context?, url: String?, imageView: ImageView) {
        val c = usable(context) ?: return
        Glide.with(c).load(url)
            .apply(RequestOptions.circleCropTransform()
                .placeholder(R.mipmap.icon_head_default)
                .error(R.mipmap.icon_head_default))
            .into(imageView)
    }

    /** A picture cut to the view with corners of radius dp. */
    @JvmStatic
    fun loadRound(context: Context?, url: String?, imageView: ImageView, radius: Int) {
        val c = usable(context) ?: return
        Glide.with(c).load(url)
            .transform(CenterCrop(), RoundedCorners((radius * c.resources.displayMetrics.density + 0.5f).toInt().coerceAtLeast(1)))
            .into(imageView)
    }

    /** Glide refuses to start a load for a finished activity. */
    private fun usable(context: Context?): Context? {
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return null
        return context
    }
}
