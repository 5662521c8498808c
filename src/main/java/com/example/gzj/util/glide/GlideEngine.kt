/*
 * Gives PictureSelector an ImageEngine that loads its pictures with Glide: a plain load,
 * centre-cropped loads for folder covers and grid cells, and a preview load that picks between two
 * views. The preview decodes to a Bitmap first, so its width and height can be measured before
 * choosing the plain ImageView or the scrolling SubsamplingScaleImageView. It also reports the
 * start and end of loading through the optional callback. createGlideEngine makes one instance on
 * first use and returns that same instance afterwards.
 */
package com.example.gzj.util.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** PictureSelector's image loading, done with Glide. */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /** A preview picture: a long one goes to the scrolling long-image view, others to imageView. */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        // The loading indicator is shown before the request starts, and it is hidden on failure
        // and on success alike, so it never stays up after the load ends.
        callback?.onShowLoading()
        Glide.with(context).asBitmap().load(url).into(object : BitmapImageViewTarget(imageView) {
            override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            // This replaces the target's default, which would always put the bitmap into
            // imageView; here the bitmap goes to the view chosen below.
            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource == null) return
                // With no longImageView this is always false, so every picture goes to imageView.
                val long = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                // Exactly one of the two views is visible afterwards.
                longImageView?.visibility = if (long) View.VISIBLE else View.GONE
                imageView.visibility = if (long) View.GONE else View.VISIBLE
                if (long) {
                    // The !! holds because long is true only when longImageView is not null.
                    longImageView!!.isQuickScaleEnabled = true
                    longImageView.isZoomEnabled = true
                    // An explicit initial state is passed so each preview starts from the same
                    // scale, centre and orientation rather than an earlier one.
                    longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    /**
     * asBitmap decodes only a still frame, so an animated picture does not play as a folder cover.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView)
    }

    /**
     * No asBitmap here, so Glide picks the resource type and an animated GIF can play in the grid
     * cell.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    companion object {
        private var instance: GlideEngine? = null

        @JvmStatic
        fun createGlideEngine(): GlideEngine {
            // The instance is created on the first call and reused on every later call.
            return instance ?: GlideEngine().also { instance = it }
        }
    }
}
