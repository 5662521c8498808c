/*
 * Watches the height of the activity window's visible frame on every global layout of the decor
 * view. The first layout stores a baseline. After that, a drop of more than 200px reports the
 * keyboard shown, with the drop as its height, and a rise of more than 200px reports it hidden;
 * each report moves the baseline. setListener creates a watcher and attaches the callback.
 */
package com.example.gzj.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard opens and closes, from the height of the visible part of the
 * activity's window.
 */
class SoftKeyBoardListener(activity: Activity) {
    private val rootView: View = activity.window.decorView
    /**
     * 0 means no baseline has been taken yet.
     */
    private var rootViewVisibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        // The listener is never removed, so it stays for the life of the decor view.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            // The first layout only records the height and reports nothing.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@OnGlobalLayoutListener
            }
            // Smaller shifts of 200px or less keep the old baseline. For example, 2000 to 1200
            // calls keyBoardShow(800) and the baseline becomes 1200; going back to 2000 calls
            // keyBoardHide.
            if (rootViewVisibleHeight == visibleHeight) return@OnGlobalLayoutListener
            // A change of more than 200px is the keyboard, not a bar.
            if (rootViewVisibleHeight - visibleHeight > 200) {
                listener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                rootViewVisibleHeight = visibleHeight
            } else if (visibleHeight - rootViewVisibleHeight > 200) {
                listener?.keyBoardHide()
                rootViewVisibleHeight = visibleHeight
            }
        })
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide()
    }

    companion object {
        @JvmStatic
        fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
            // The caller keeps no reference; the layout listener registered in init holds this
            // instance.
            SoftKeyBoardListener(activity).listener = listener
        }
    }
}
